/*
 * Holds a gift pack owned by a user: its game, validity times, serial number, type and status
 * text. create copies values from a JSON object into the constructor, and the class has a getter
 * and setter for each value. The constants NOTUSE, USED and EXPIRE name status strings that
 * callers can compare with getStatus.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameUserGiftPackResponse {

  /**
   * Compare these with equals against getStatus. create stores whatever text the server sends, so
   * other values can appear.
   */
  public static final String NOTUSE = "NOTUSE";
  public static final String USED = "USED";
  public static final String EXPIRE = "EXPIRE";

  private long beginTime;
  private String content;
  private long createTime;
  private long endTime;
  private String function;
  private String gameGiftBagName;
  private String gameIcon;
  private String gameId;
  private String gameName;
  private String giftBagSn;
  private String id;
  private String name;
  private String remark;
  /**
   * A plain string rather than an enum, so an unknown status is kept unchanged.
   */
  private String status;
  /**
   * Raw text from the "type" key, with no mapping to an enum.
   */
  private String type;

  public void setBeginTime(long beginTime) {
    this.beginTime = beginTime;
  }
  public long getBeginTime() {
    return beginTime;
  }

  public void setContent(String content) {
    this.content = content;
  }
  public String getContent() {
    return content;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }
  public long getCreateTime() {
    return createTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }
  public long getEndTime() {
    return endTime;
  }

  public void setFunction(String function) {
    this.function = function;
  }
  public String getFunction() {
    return function;
  }

  public void setGameGiftBagName(String gameGiftBagName) {
    this.gameGiftBagName = gameGiftBagName;
  }
  public String getGameGiftBagName() {
    return gameGiftBagName;
  }

  public void setGameIcon(String gameIcon) {
    this.gameIcon = gameIcon;
  }
  public String getGameIcon() {
    return gameIcon;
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

  public void setGiftBagSn(String giftBagSn) {
    this.giftBagSn = giftBagSn;
  }
  public String getGiftBagSn() {
    return giftBagSn;
  }

  public void setId(String id) {
    this.id = id;
  }
  public String getId() {
    return id;
  }

  public void setName(String name) {
    this.name = name;
  }
  public String getName() {
    return name;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
  public String getRemark() {
    return remark;
  }

  public void setStatus(String status) {
    this.status = status;
  }
  public String getStatus() {
    return status;
  }

  public void setType(String type) {
    this.type = type;
  }
  public String getType() {
    return type;
  }

  /**
   * gameGiftBagName is the sixth parameter and name the twelfth. Both are strings, so the compiler
   * cannot catch them being swapped.
   */
  public GameUserGiftPackResponse(long beginTime, String content, long createTime, long endTime, String function, String gameGiftBagName, String gameIcon, String gameId, String gameName, String giftBagSn, String id, String name, String remark, String status, String type){
    this.beginTime = beginTime;
    this.content = content;
    this.createTime = createTime;
    this.endTime = endTime;
    this.function = function;
    this.gameGiftBagName = gameGiftBagName;
    this.gameIcon = gameIcon;
    this.gameId = gameId;
    this.gameName = gameName;
    this.giftBagSn = giftBagSn;
    this.id = id;
    this.name = name;
    this.remark = remark;
    this.status = status;
    this.type = type;
  }


  /**
   * Requires a non-null object. Missing string keys become "" and missing times become 0. The
   * serial number is read from "giftPackSn" into giftBagSn.
   */
  public static GameUserGiftPackResponse create(JSONObject data){

    String id = data.optString("id");
    String name = data.optString("name");
    String gameId = data.optString("gameId");
    String gameName = data.optString("gameName");
    String gameIcon = data.optString("gameIcon");
    String type = data.optString("type");
    String content = data.optString("content");
    String function = data.optString("function");
    String remark = data.optString("remark");
    String status = data.optString("status");
    String giftPackSn = data.optString("giftPackSn");
    long beginTime = data.optLong("beginTime");
    long endTime = data.optLong("endTime");
    long createTime = data.optLong("createTime");

    // The "name" value is passed as both gameGiftBagName and name, so getGameGiftBagName and
    // getName return the same text.
    GameUserGiftPackResponse resp = new GameUserGiftPackResponse( beginTime,  content,  createTime,  endTime,  function, name,  gameIcon,  gameId,  gameName, giftPackSn, id, name,  remark,  status,  type);

    return resp;

  }
}
