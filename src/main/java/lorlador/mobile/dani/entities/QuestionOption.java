/*
 * Exposes a question option's number, type, image link and title through getters only; the class
 * itself declares no way to assign them.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.enums.EnumQuestionType;

public class QuestionOption {
    private int number;
    private EnumQuestionType type;
    private String ImageLink;
    private String title;

    public String getImageLink() {
        return ImageLink;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public EnumQuestionType getType() {
        return type;
    }
}
