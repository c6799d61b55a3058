package com.smart.power.point.support;

/**
 * The membership plans by name (as the server's productName) and by the code kept in
 * User.vipType: "0" permanent, "1" yearly, "2" monthly.
 */
public final class VipTypes {

    private VipTypes() {
    }

    public static String getVipCode(String name) {
        // The literal comes first, so a null name returns "" instead of throwing.
        if ("永久会员".equals(name)) {
            return "0";
        } else if ("年度会员".equals(name)) {
            return "1";
        } else if ("月度会员".equals(name)) {
            return "2";
        }
        // Unknown names give "", never null; getVipName does the same for unknown codes.
        return "";
    }

    public static String getVipName(String code) {
        if ("0".equals(code)) {
            return "永久会员";
        } else if ("1".equals(code)) {
            return "年度会员";
        } else if ("2".equals(code)) {
            return "月度会员";
        }
        return "";
    }
}
