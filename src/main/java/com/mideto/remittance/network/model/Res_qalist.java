/*
 * Holds a list of qnas entries, each pairing question text and answer text with separate
 * question_at and answer_at strings.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_qalist {
    private ArrayList<qnas> qnasList;

    /**
     * Returns the live list reference, not a copy; null when the list field was never assigned.
     */
    public ArrayList<qnas> getQnasList() {
        return qnasList;
    }

    public static class qnas {
        private String question;
        private String answer;
        private String question_at;
        private String answer_at;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getQuestion_at() {
            return question_at;
        }

        public String getAnswer_at() {
            return answer_at;
        }
    }
}
