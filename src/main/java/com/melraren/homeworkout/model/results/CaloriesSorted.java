package com.melraren.homeworkout.model.results;

/**
 * Calorie sums for the last day, week and month and in total; all start at 0.
 */
public class CaloriesSorted {
    private double day;
    private double week;
    private double month;
    private double total;

    public double getDay() {
        return day;
    }

    public void setDay(double day) {
        this.day = day;
    }

    public double getWeek() {
        return week;
    }

    public void setWeek(double week) {
        this.week = week;
    }

    public double getMonth() {
        return month;
    }

    public void setMonth(double month) {
        this.month = month;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
