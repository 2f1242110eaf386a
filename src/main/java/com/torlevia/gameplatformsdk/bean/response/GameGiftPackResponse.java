/*
 * Models a game gift pack sent by the server: its validity window, owning game, serial number,
 * claim flag, category and an optional condition. create reads a JSON object, turns the "category"
 * text into the nested Type enum and passes everything to the constructor. The class implements
 * Serializable, and the nested enum is serializable by the language, so instances can be written
 * with Java serialization.
 */
package com.torlevia.gameplatformsdk.bean.response;

import java.io.Serializable;

import org.json.JSONObject;

public class GameGiftPackResponse implements Serializable {

  /**
   * beginTime, createTime and endTime are longs read with optLong; no unit conversion is applied
   * here.
   */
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
  private boolean isGet;
  private String name;
  private String remark;
  /**
   * Exposed through getType/setType even though the field is named category.
   */
  private Type category;
  /**
   * hasCondition and condition come from keys with the same names; condition is "" when its key is
   * absent.
   */
  private boolean hasCondition;
  private String condition;

  public boolean isHasCondition() {
    return hasCondition;
  }

  public void setHasCondition(boolean hasCondition) {
    this.hasCondition = hasCondition;
  }

  public String getCondition() {
    return condition;
  }

  public void setCondition(String condition) {
    this.condition = condition;
  }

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

  public void setIsGet(boolean isGet) {
    this.isGet = isGet;
  }
  public boolean getIsGet() {
    return isGet;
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

  public void setType(Type category) {
    this.category = category;
  }
  public Type getType() {
    return category;
  }

  /**
   * All-fields constructor with no validation; create always passes a non-null category.
   */
  public GameGiftPackResponse(long beginTime, String content, long createTime, long endTime, String function, String gameGiftBagName, String gameIcon, String gameId, String gameName, String giftBagSn, String id, boolean isGet, String name, String remark, Type category, boolean hasCondition, String condition){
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
    this.isGet = isGet;
    this.name = name;
    this.remark = remark;
    this.category = category;
    this.hasCondition = hasCondition;
    this.condition = condition;
  }

  /**
   * Requires a non-null object. Missing keys give "", 0 or false, so a bare {} still produces a
   * gift pack with category LONGTERM.
   */
  public static GameGiftPackResponse create(JSONObject data){

    String id = data.optString("id");
    String name = data.optString("name");
    String gameId = data.optString("gameId");
    String gameName = data.optString("gameName");
    String gameIcon = data.optString("gameIcon");
    String gameGiftBagName = data.optString("gameGiftBagName");
    // The JSON key is "giftPackSn", while the field is named giftBagSn.
    String giftBagSn = data.optString("giftPackSn");
    String category = data.optString("category");
    String content = data.optString("content");
    String function = data.optString("function");
    boolean isGet = data.optBoolean("isGet");
    long beginTime = data.optLong("beginTime");
    long endTime = data.optLong("endTime");
    long createTime = data.optLong("createTime");
    Type mType;
    // Matching is exact and case-sensitive. Any other text falls through to LONGTERM, including
    // "oneday" or an empty string from a missing key.
    if( category.equals( "NORMAL") ) {
      mType = Type.NORMAL;
    }else if( category.equals( "ONEDAY") ) {
      mType = Type.ONEDAY;
    }else if( category.equals( "LIMITTIME") ) {
      mType = Type.LIMITTIME;
    }else {
      mType = Type.LONGTERM;
    }

    boolean hasCondition = data.optBoolean("hasCondition");
    String condition = data.optString("condition");

    // The remark argument is always a fixed empty string; no "remark" key is read here.
    GameGiftPackResponse resp = new GameGiftPackResponse( beginTime,  content,  createTime,  endTime,  function,  gameGiftBagName,  gameIcon,  gameId,  gameName,  giftBagSn,  id,  isGet,  name, "",  mType, hasCondition, condition);

    return resp;

  }

  /**
   * Each constant stores its own name as value, which has package access and is set only by the
   * constructor. create compares strings directly and does not use value or valueOf.
   */
  public enum Type {
    NORMAL("NORMAL"),
    ONEDAY("ONEDAY"),
    LIMITTIME("LIMITTIME"),
    LONGTERM("LONGTERM");

    String value;
    Type(String value){
      this.value = value;
    }
  }
}
