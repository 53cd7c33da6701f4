/*
 * Mutable holder for one row of package data: a package name, a creation time, a token and ad-unit
 * id, several integer ids, a bid and a date, and integer status fields for sent, installed,
 * removed and remove-sent. It only stores values and does no reading or writing of storage itself.
 * The fields are package-private, so other classes in this package can fill id, createdAt and
 * prizeEnable, which have no setters.
 */
package com.dallero.sdk.storage;

public class PackageTableItem {

    /**
     * Has a getter but no setter, so it stays 0 unless assigned directly from within the package.
     */
    int id;
    String packageName;
    String createdAt;
    String token;
    String adUnitId;
    int advId;
    int multimediaId;
    int prizeEnable;
    /**
     * Kept as an int, unlike createdAt, which is a string.
     */
    int date;
    int bid;
    /**
     * The status values are plain ints, and this class enforces no range on them.
     */
    int isSent;
    int isInstalled;
    int isRemoved;
    int isRemoveSent;

    public int getId() {
        return id;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMultimediaId() {
        return multimediaId;
    }


    public void setDate(int date) {
        this.date = date;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getAdvId() {
        return advId;
    }

    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }

    public int getPrizeEnable() {
        return prizeEnable;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public int getDate() {
        return date;
    }

    public void setIsRemoved(int isRemoved) {
        this.isRemoved = isRemoved;
    }

    public int getIsInstalled() {
        return isInstalled;
    }

    public void setIsRemoveSent(int isRemoveSent) {
        this.isRemoveSent = isRemoveSent;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getIsRemoved() {
        return isRemoved;
    }

    public int getBid() {
        return bid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getToken() {
        return token;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String toString() {
        // Prints createdAt under the label created_at, and prints every field, including
        // isRemoveSent, which has no getter.
        return "PackageTableItem{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", created_at='" + createdAt + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", advId=" + advId +
                ", multimediaId=" + multimediaId +
                ", prizeEnable=" + prizeEnable +
                ", date=" + date +
                ", bid=" + bid +
                ", isSent=" + isSent +
                ", isInstalled=" + isInstalled +
                ", isRemoved=" + isRemoved +
                ", isRemoveSent=" + isRemoveSent +
                '}';
    }
}
