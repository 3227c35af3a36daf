/* Stand-in for the vivo union SDK (sign-in, real name, billing): an order's result. */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String transNo;
    private final String cpOrderNo;

    public OrderResultInfo(String transNo, String cpOrderNo) {
        this.transNo = transNo;
        this.cpOrderNo = cpOrderNo;
    }

    public OrderResultInfo(String transNo) {
        this(transNo, null);
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{transNo=" + transNo + ", cpOrderNo=" + cpOrderNo + "}";
    }
}
