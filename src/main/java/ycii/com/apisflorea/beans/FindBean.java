/*
 * Exposes one job row read-only. It has getters but no setters, so only something that writes
 * fields directly, such as Gson, can fill it. Being Serializable lets a row be put into an Intent
 * or Bundle.
 */
package ycii.com.apisflorea.beans;

import java.io.Serializable;

/**
 * One row of a job list (partTime/partTimeList.app, applyList.app, partTimeHistory.app).
 */
public class FindBean implements Serializable {
    /**
     * Keeps Java's default 0 when nothing sets it.
     */
    private int id;
    private String name;
    private String paymentTypeName;
    private int wage;
    private String wageTypeName;
    private int jobType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public int getWage() {
        return wage;
    }

    public String getWageTypeName() {
        return wageTypeName;
    }

    public int getJobType() {
        return jobType;
    }
}
