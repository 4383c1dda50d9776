/*
 * Holds the six text values of one exam row, filled by KsapDataServer and bound to views by
 * KsapQuickAdapter. Values are stored exactly as given; the course code, room and seat values
 * arrive already prefixed with their Chinese labels.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.KsapSettings;

public class KsapItem {
    private String kwlb;
    private String kssj;
    private String kcbh;
    private String kcmc;
    private String kc;
    private String zwh;

    public void setKwlb(String kwlb) {
        this.kwlb = kwlb;
    }

    public String getKwlb() {
        return kwlb;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKcbh(String kcbh) {
        this.kcbh = kcbh;
    }

    public String getKcbh() {
        return kcbh;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getKcmc() {
        return kcmc;
    }

    public void setKc(String kc) {
        this.kc = kc;
    }

    public String getKc() {
        return kc;
    }

    public void setZwh(String zwh) {
        this.zwh = zwh;
    }

    public String getZwh() {
        return zwh;
    }
}
