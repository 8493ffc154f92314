/*
 * Declares the row shape shared by all four event entities: an autoincremented integer id primary
 * key and a nullable eventMessage column, filled by Room on reads and by Gson from JSON.
 */
package com.velvilor.analytics.data;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

@Keep
public class EventData {

    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "eventMessage")
    private String eventMessage;

    public String getEventMessage() {
        return eventMessage;
    }

    public int getId() {
        return id;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }

    public void setId(int id) {
        this.id = id;
    }
}
