/*
 * Pairs a sub-account name with a mutable checked flag. The one-argument constructor starts
 * unchecked, the same as passing false to the two-argument one.
 */
package com.torlevia.gameplatformsdk.bean.response;

public class TestSubResponse {

    private String subName;

    private boolean isChecked;

    public TestSubResponse(String subName) {
        this.subName = subName;
        this.isChecked = false;
    }

    public TestSubResponse(String subName, boolean isChecked) {
        this.subName = subName;
        this.isChecked = isChecked;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
