/*
 * Serializable value object that holds either a radio station's id, name, stream URL, frequency,
 * image, views and city, or a five-field record of points, amount, date, title and status. Each
 * constructor sets only its own group, so the fields of the other group stay null. DBHelper builds
 * and reads the station fields, and FavouritePreference stores whole objects as JSON. Equality and
 * the hash code cover only the station identity fields.
 */
package com.belnolix.allpunjabiradiopro.Utils;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.Objects;

public class ItemRadio implements Serializable {
    public String RadioId;
    public String RadioName;
    public String RadioUrl;
    public String RadioFreq;
    public String RadioImageUrl;
    public String views;
    public String city_id;
    public String city_name;

    /**
     * Package-private and set only by the five-argument constructor.
     */
    String points;
    String amount;
    String Date;
    String title;
    String status;

    public ItemRadio() {

    }

    public ItemRadio(String points, String amount, String date, String title, String status) {
        this.points = points;
        this.amount = amount;
        Date = date;
        this.title = title;
        this.status = status;
    }

    public String getPoints() {
        return points;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return Date;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The parameter order differs from the assignment order below, but each value goes to its
     * matching field; DBHelper.getAllData passes its columns in this parameter order.
     */
    public ItemRadio(String RadioId, String RadioName, String RadioUrl, String RadioFreq, String RadioImageUrl,
                     String views, String city_id, String city_name) {
        this.RadioId = RadioId;
        this.RadioName = RadioName;
        this.RadioUrl = RadioUrl;
        this.RadioImageUrl = RadioImageUrl;
        this.views = views;
        this.city_id = city_id;
        this.city_name = city_name;
        this.RadioFreq = RadioFreq;
    }

    public void setRadioName(String name) {
        RadioName = name;
    }

    public void setRadioImageUrl(String image) {
        RadioImageUrl = image;
    }

    public void setRadioUrl(String url) {
        RadioUrl = url;
    }

    public String getRadioId() {
        return RadioId;
    }

    public String getRadioName() {
        return RadioName;
    }

    public String getRadioUrl() {
        return RadioUrl;
    }

    public String getRadioFreq() {
        return RadioFreq;
    }
    
    public String getRadioImageUrl() {
        return RadioImageUrl;
    }

    public String getViews() {
        return views;
    }
    public String getCity_id() {
        return city_id;
    }
    public String getCity_name() {
        return city_name;
    }

    /**
     * Compares field by field with Objects.equals, so two nulls count as equal. The five record
     * fields are not compared, so any two objects built with the five-argument constructor are
     * equal. Objects needs API 19, which is why the NewApi lint check is suppressed.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemRadio that = (ItemRadio) o;
        // The view count and image address change between fetches of the same station.
        return Objects.equals(RadioId, that.RadioId) &&
                Objects.equals(RadioName, that.RadioName) &&
                Objects.equals(RadioUrl, that.RadioUrl) &&
                Objects.equals(RadioFreq, that.RadioFreq) &&
                Objects.equals(city_id, that.city_id) &&
                Objects.equals(city_name, that.city_name);
    }

    @SuppressLint("NewApi")
    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal items hash alike for list
        // contains and hash-based lookups.
        return Objects.hash(RadioId, RadioName, RadioUrl, RadioFreq, city_id, city_name);
    }
}
