/*
 * Holds one location record: its id, the id of its parent location, a type, a title and a state.
 * These are set either all at once through the full constructor or one by one through the setters.
 * No field is checked or derived, so the getters return exactly what was stored.
 */
package lorlador.mobile.dani.controllers;

import lorlador.mobile.eaf.db.Info;

public class LocationInfo extends Info {

    private int Location_ID;
    private int Location_Parent_ID;
    private int Location_Type;
    private String Location_Title;
    private int state;


    /**
     * Leaves every int at 0 and the title null until the setters run.
     */
    public LocationInfo() {
    }

    /**
     * @param Location_ID        Location key ID.
     * @param Location_Parent_ID Parent Location ID
     * @param Location_Type      Location Type
     * @param Location_Title     Location Title
     * @param state              Location State
     */
    public LocationInfo(int Location_ID, int Location_Parent_ID, int Location_Type, String Location_Title,
                        int state) {

        this.Location_ID = Location_ID;
        this.Location_Parent_ID = Location_Parent_ID;
        this.Location_Type = Location_Type;
        this.Location_Title = Location_Title;
        this.state = state;
    }

    public int getLocation_ID() {
        return Location_ID;
    }


    public int getLocation_Parent_ID() {
        return Location_Parent_ID;
    }


    public String getLocation_Title() {
        return Location_Title;
    }


    public int getLocation_Type() {
        return Location_Type;
    }


    public int getState() {
        return state;
    }


    public void setLocation_ID(int location_ID) {
        Location_ID = location_ID;
    }


    public void setLocation_Parent_ID(int location_Parent_ID) {
        Location_Parent_ID = location_Parent_ID;
    }


    public void setLocation_Title(String location_Title) {
        Location_Title = location_Title;
    }


    public void setLocation_Type(int location_Type) {
        Location_Type = location_Type;
    }


    public void setState(int state) {
        this.state = state;
    }


    /**
     * Returns null, so callers of toJSONString on this type receive no text.
     */
    @Override
    public String toJSONString() {

        return null;
    }


    /**
     * Returns null as well; no XML form is produced.
     */
    @Override
    public String toXMLString() {

        return null;
    }


    /**
     * Ignores its input, so parsing leaves all fields as they were.
     */
    @Override
    protected void parseJson(String json) {
    }


    @Override
    protected void parseXml(String xml) {
    }

}
