/*
 * Maps the shared EventData columns onto the events_3 table for Room.
 */
package com.velvilor.analytics.data;

import androidx.annotation.Keep;
import androidx.room.Entity;

@Keep
@Entity(tableName = "events_3")
public class EventDataThree extends EventData {

}
