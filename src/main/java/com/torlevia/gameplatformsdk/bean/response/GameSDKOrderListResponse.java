/*
 * Holds one order entry: order number, payment method, amount actually paid, amount deducted,
 * total amount and creation time. create fills it from a parsed JSON object through the
 * constructor, and getters and setters expose the values.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameSDKOrderListResponse {

  private String orderNo;
  private String payway;
  /**
   * The amounts are doubles read with optDouble, which returns NaN, not 0, when a key is missing
   * or not numeric.
   */
  private double realPay;
  private double minusMoney;
  private double amount;
  private long createTime;

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }
  public String getOrderNo() {
    return orderNo;
  }

  public void setPayway(String payway) {
    this.payway = payway;
  }
  public String getPayway() {
    return payway;
  }

  public void setRealPay(double realPay) {
    this.realPay = realPay;
  }
  public double getRealPay() {
    return realPay;
  }

  public void setMinusMoney(double minusMoney) {
    this.minusMoney = minusMoney;
  }
  public double getMinusMoney() {
    return minusMoney;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }
  public double getAmount() {
    return amount;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }
  public long getCreateTime() {
    return createTime;
  }

  public GameSDKOrderListResponse(String orderNo, String payway, double realPay, double minusMoney, double amount, long createTime){
    this.orderNo = orderNo;
    this.payway = payway;
    this.realPay = realPay;
    this.minusMoney = minusMoney;
    this.amount = amount;
    this.createTime = createTime;
  }


  /**
   * Requires a non-null object. For example, {"orderNo":"A","realPay":9.9} gives realPay 9.9, NaN
   * for minusMoney and amount, and createTime 0.
   */
  public static GameSDKOrderListResponse create(JSONObject data){

    String orderNo = data.optString("orderNo");
    String payway = data.optString("payway");
    double realPay = data.optDouble("realPay");
    double minusMoney = data.optDouble("minusMoney");
    double amount = data.optDouble("amount");
    long createTime = data.optLong("createTime");

    GameSDKOrderListResponse resp = new GameSDKOrderListResponse( orderNo,  payway,  realPay,  minusMoney,  amount,  createTime);

    return resp;

  }
}
