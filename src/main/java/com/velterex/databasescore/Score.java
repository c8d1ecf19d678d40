package com.velterex.databasescore;

/**
 * One answer: the equation as shown, the chosen answer, 1.0 when right or 0.0, and its points.
 */
public class Score {

    public String persamaan;
    public String jawaban;
    public double benar;
    public int score;

    public Score(String persamaan, String jawaban, double benar, int score) {
        this.persamaan = persamaan;
        this.jawaban = jawaban;
        this.benar = benar;
        this.score = score;
    }
}
