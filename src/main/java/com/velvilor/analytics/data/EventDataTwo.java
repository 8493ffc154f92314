/*
 * Maps the shared EventData columns onto the events_2 table for Room.
 */
package com.velvilor.analytics.data;

import androidx.annotation.Keep;
import androidx.room.Entity;

@Keep
@Entity(tableName = "events_2")
public class EventDataTwo extends EventData {

}
