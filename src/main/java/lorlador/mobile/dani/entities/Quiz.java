/*
 * Describes a quiz by its id, title, description, begin and end dates, time limit and question
 * count, and can carry a list of questions. One constructor takes the values directly; the other
 * hands a JSON string to the Info base. parseJson and toJSONString use the same seven keys, so
 * text produced by one can be read back by the other. Neither includes the questions, which are
 * set through setQuestions.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.eaf.db.Info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quiz extends Info {
    private String jsContent;
    private int id;
    /**
     * Dates are kept as the plain strings received, with no parsing or checking.
     */
    private String title, description, beginDate, endDate;
    private int limitationTime, questionCount;
    /**
     * Null until setQuestions is called; neither constructor nor parseJson creates it.
     */
    private ArrayList<Question> questions;

    public Quiz(int id, String title, String description, String beginDate, String endDate, int limitationTime, int questionCount) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.limitationTime = limitationTime;
        this.questionCount = questionCount;
    }

    public Quiz(String json) {
        super(json);
    }

    /**
     * Returns a fixed sample quiz: id 1, time limit 3920, 20 questions and string dates.
     */
    public static Quiz getSimple() {
        Quiz quiz = new Quiz(1, "آزمون شماره 1", "لورم ایپسوم متن ساختگی با تولید سادگی نامفهوم از صنعت چاپ و با استفاده از طراحان گرافیک است.", "1396/11/15", "1396/12/15", 3920, 20);

        return quiz;
    }

    /**
     * Appends one Question per element of a JSON array, building each from that element's text.
     * questions must be non-null beforehand, and every element must be an object. Only
     * JSONException is caught, so a null list or a non-object element throws out of the method. A
     * JSON error stops the loop, and the questions added before it are kept.
     */
    private void optQuestions(String jsContent) {
        try {
            JSONArray jsQuestions = new JSONArray(jsContent);
            for (int i = 0; i < jsQuestions.length(); i++) {
                JSONObject temp = (JSONObject) jsQuestions.get(i);
                Question question = new Question(temp.toString());
                questions.add(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJson(String content) {
        // Stored before parsing, so jsContent keeps even text that fails to parse; missing keys
        // give 0 or empty strings.
        jsContent = content;
        try {
            JSONObject jsObj = new JSONObject(jsContent);
            this.id = jsObj.optInt("id");
            this.title = jsObj.optString("title");
            this.description = jsObj.optString("description");
            this.beginDate = jsObj.optString("beginDate");
            this.endDate = jsObj.optString("endDate");
            this.limitationTime = jsObj.optInt("limitationTime");
            this.questionCount = jsObj.optInt("questionCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseXml(String content) {

    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public int getLimitationTime() {
        return limitationTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public String getTitle() {
        return title;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    /**
     * Rebuilds the JSON from the current fields and overwrites jsContent with it.
     */
    @Override
    public String toJSONString() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("id", this.id);
            jsObj.put("title", this.title);
            jsObj.put("description", this.description);
            jsObj.put("beginDate", this.beginDate);
            jsObj.put("endDate", this.endDate);
            jsObj.put("limitationTime", this.limitationTime);
            jsObj.put("questionCount", this.questionCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.jsContent = jsObj.toString();
        return jsContent;
    }

    @Override
    public String toXMLString() {
        return null;
    }
}
