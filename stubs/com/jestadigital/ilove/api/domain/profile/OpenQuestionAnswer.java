// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.profile;

import java.io.Serializable;

/**
 * An interview question and the user's answer (null when not answered).
 */
public class OpenQuestionAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer questionId;
    private final String questionText;
    private String answer;

    public OpenQuestionAnswer(Integer questionId, String questionText, String answer) {
        this.questionId = questionId;
        this.questionText = questionText;
        this.answer = answer;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
