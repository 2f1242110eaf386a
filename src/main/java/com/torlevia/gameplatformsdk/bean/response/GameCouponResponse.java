/*
 * Describes a game coupon sent by the server: its name, discount and fill amounts, validity times,
 * owning game, claim flag and expiry settings. create maps a parsed JSON object onto the
 * all-fields constructor, and getters and setters expose the stored values. The JSON key
 * "beginTime" is stored in the field beginTime. Callers reach it through the startTime constructor
 * parameter and getStartTime/setStartTime.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameCouponResponse {

  private String couponName;
  private String createTime;
  /**
   * Read with optInt, so a fractional amount is truncated and a missing amount is 0.
   */
  private int discountAmount;
  private String endTime;
  private int fillMoney;
  private String gameId;
  private String gameName;
  private String id;
  /**
   * Filled from the "isGet" key. Callers reach it through getIsGet/setIsGet rather than an
   * is-prefixed getter.
   */
  private boolean isGet;
  private String remark;
  private String beginTime;
  private String type;
  /**
   * expire, expiryType and days come from keys with the same names; when missing they become
   * false, false and 0.
   */
  private boolean expire;
  private boolean expiryType;
  private int days;


  public boolean isExpire() {
    return expire;
  }

  public void setExpire(boolean expire) {
    this.expire = expire;
  }

  public int getDays() {
    return days;
  }

  public void setDays(int days) {
    this.days = days;
  }

  public boolean isExpiryType() {
    return expiryType;
  }

  public void setExpiryType(boolean expiryType) {
    this.expiryType = expiryType;
  }

  /**
   * All the string parameters sit next to each other, so swapping two of them still compiles.
   * create passes them in exactly this order.
   */
  public GameCouponResponse(String couponName, String createTime, int discountAmount, String endTime, int fillMoney, String gameId, String gameName, String id, boolean isGet, String remark, String startTime, String type, boolean expire, boolean expiryType, int days){
    this.couponName = couponName;
    this.createTime = createTime;
    this.discountAmount = discountAmount;
    this.endTime = endTime;
    this.fillMoney = fillMoney;
    this.gameId = gameId;
    this.gameName = gameName;
    this.id = id;
    this.isGet = isGet;
    this.remark = remark;
    this.beginTime = startTime;
    this.type = type;
    this.expire = expire;
    this.expiryType = expiryType;
    this.days = days;
  }

  public void setCouponName(String couponName) {
    this.couponName = couponName;
  }
  public String getCouponName() {
    return couponName;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }
  public String getCreateTime() {
    return createTime;
  }

  public void setDiscountAmount(int discountAmount) {
    this.discountAmount = discountAmount;
  }
  public int getDiscountAmount() {
    return discountAmount;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }
  public String getEndTime() {
    return endTime;
  }

  public void setFillMoney(int fillMoney) {
    this.fillMoney = fillMoney;
  }
  public int getFillMoney() {
    return fillMoney;
  }

  public void setGameId(String gameId) {
    this.gameId = gameId;
  }
  public String getGameId() {
    return gameId;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }
  public String getGameName() {
    return gameName;
  }

  public void setId(String id) {
    this.id = id;
  }
  public String getId() {
    return id;
  }

  public void setIsGet(boolean isGet) {
    this.isGet = isGet;
  }
  public boolean getIsGet() {
    return isGet;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
  public String getRemark() {
    return remark;
  }

  public void setStartTime(String startTime) {
    this.beginTime = startTime;
  }
  public String getStartTime() {
    return beginTime;
  }

  public void setType(String type) {
    this.type = type;
  }
  public String getType() {
    return type;
  }

  /**
   * Builds a text of every field for logging, with numeric and boolean values after expire shown
   * inside quotes.
   */
  @Override
  public String toString() {
    return "GameCouponResponse{" +
    ", couponName='" + couponName + '\'' +
    ", createTime='" + createTime + '\'' +
    ", discountAmount=" + discountAmount +
    ", endTime='" + endTime + '\'' +
    ", fillMoney=" + fillMoney +
    ", gameId='" + gameId + '\'' +
    ", gameName='" + gameName + '\'' +
    ", id='" + id + '\'' +
    ", isGet=" + isGet +
    ", remark='" + remark + '\'' +
    ", beginTime='" + beginTime + '\'' +
    ", type='" + type + '\'' +
    ", expire='" + expire + '\'' +
    ", expiryType='" + expiryType + '\'' +
    ", days='" + days + '\'' +
    '}';
  }


  /**
   * Requires a non-null object. Every value is read with an opt method, so missing keys give "", 0
   * or false instead of throwing. For example, {"couponName":"A","days":7} gives couponName "A",
   * days 7 and "" for every other string.
   */
  public static GameCouponResponse create(JSONObject data){

    String couponName = data.optString("couponName");
    String createTime = data.optString("createTime");
    int discountAmount = data.optInt("discountAmount");
    String endTime = data.optString("endTime");
    int fillMoney = data.optInt("fillMoney");
    String gameId = data.optString("gameId");
    String gameName = data.optString("gameName");
    String id = data.optString("id");
    boolean isGet = data.optBoolean("isGet");
    String remark = data.optString("remark");
    // The server key is "beginTime", while the local variable and the constructor parameter are
    // named startTime; both hold the same value.
    String startTime = data.optString("beginTime");
    String type = data.optString("type");
    boolean expire = data.optBoolean("expire");
    boolean expiryType = data.optBoolean("expiryType");
    int days = data.optInt("days");

    GameCouponResponse resp = new GameCouponResponse( couponName,  createTime,  discountAmount,  endTime,  fillMoney,  gameId,  gameName,  id,  isGet,  remark,  startTime,  type, expire, expiryType, days);

    return resp;

  }
}
