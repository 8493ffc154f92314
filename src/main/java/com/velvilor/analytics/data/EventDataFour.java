/*
 * Maps the shared EventData columns onto the events_4 table for Room.
 */
package com.velvilor.analytics.data;

import androidx.annotation.Keep;
import androidx.room.Entity;

@Keep
@Entity(tableName = "events_4")
public class EventDataFour extends EventData {

}
