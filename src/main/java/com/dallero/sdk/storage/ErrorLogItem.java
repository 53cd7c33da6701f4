/*
 * Plain holder for one logged error: its message text, a date string and an integer id, with
 * getters, setters and a toString for debugging.
 */
package com.dallero.sdk.storage;

public class ErrorLogItem {

    private int id;
    private String error;
    private String date;

    public ErrorLogItem() {}

    /**
     * The id stays 0 until setId is called.
     */
    public ErrorLogItem(String error, String date) {

        this.error = error;
        this.date = date;
    }

    public String getError() {
        return error;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ErrorLogItem{" +
                "id=" + id +
                ", error='" + error + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
