/*
 * Routes event storage to the EventDao method for one of four numbered tables, chosen by a table
 * number from 1 to 4. Incoming JSON is turned into that table's entity with Gson before insertion,
 * and deletion reports the rows left afterwards. One process-wide instance is made by
 * getOrCreateInstance, which must run before getInstance.
 */
package com.velvilor.analytics.data;

import android.content.Context;

import app.util.TrackLogger;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventTracker {
    /**
     * Returned by countEvents when the table number is outside 1 to 4.
     */
    static final int INVALID_TABLE = -1;

    private final EventDao eventDao;
    private static EventTracker instance;

    private EventTracker(Context appContext) {
        eventDao = SdpDataBase.getInstance(appContext).getEventDao();
    }

    public static EventTracker getInstance() {
        if (instance == null)
            throw new IllegalStateException(
                    "The static method getInstance(Context context, String packageName) should be called before calling getInstance()"
            );
        return instance;
    }

    /**
     * The Context is used only on first creation; later calls return the existing instance and
     * ignore their argument.
     */
    public static EventTracker getOrCreateInstance(Context appContext) {
        if (instance == null) {
            instance = new EventTracker(appContext);
        }
        return instance;
    }

    public void insertEvent(int table, JSONObject jsonObject) {
        // Table numbers outside 1 to 4 match no branch, so nothing is stored and no error is
        // raised.
        if (1 == table) {
            // Gson sets fields whose names match JSON keys, such as eventMessage; an id key is
            // kept too, so REPLACE would overwrite the row with that id.
            EventDataOne eventDataOne = new Gson().fromJson(jsonObject.toString(), EventDataOne.class);
            eventDao.insertEventOne(eventDataOne);
        } else if (2 == table) {
            EventDataTwo eventDataTwo = new Gson().fromJson(jsonObject.toString(), EventDataTwo.class);
            eventDao.insertEventTwo(eventDataTwo);
        } else if (3 == table) {
            EventDataThree eventDataThree = new Gson().fromJson(jsonObject.toString(), EventDataThree.class);
            eventDao.insertEventThree(eventDataThree);
        } else if (4 == table){
            EventDataFour eventDataFour = new Gson().fromJson(jsonObject.toString(), EventDataFour.class);
            eventDao.insertEventFour(eventDataFour);
        }
    }

    // Deletes rows up to lastRowId and returns how many rows are left in the table
    public int deleteEvents(int lastRowId, int table) {
        // Stays 0 for an unknown table, whose return value then comes from countEvents as
        // INVALID_TABLE, -1.
        int number = 0;
        if (1 == table) {
            number = eventDao.deleteEventsOne(lastRowId);
        } else if (2 == table) {
            number = eventDao.deleteEventsTwo(lastRowId);
        } else if (3 == table) {
            number = eventDao.deleteEventsThree(lastRowId);
        } else if (4 == table) {
            number = eventDao.deleteEventsFour(lastRowId);
        }
        TrackLogger.debug("TRACK", "当前操作表：table" + table + "删除数据：" + number + "条（lastId=" + lastRowId + ")---剩余条数：" + countEvents(table));
        // Counts again after the delete: ids 1 to 10 with lastRowId 4 remove four rows and return
        // 6.
        return countEvents(table);
    }

    public List<EventData> queryEvents(int limit, String table) {
        // The table arrives as the string "1" to "4"; any other value, including null, returns
        // this empty list.
        List<EventData> mList = new ArrayList<>();
        if ("1".equals(table)) {
            mList = eventDao.selectEventsOne(limit);
        } else if ("2".equals(table)) {
            mList = eventDao.selectEventsTwo(limit);
        } else if ("3".equals(table)) {
            mList = eventDao.selectEventsThree(limit);
        } else if ("4".equals(table)) {
            mList = eventDao.selectEventsFour(limit);
        }
        return mList;
    }

    public int countEvents(int table) {
        if (1 == table) {
            return eventDao.countEventsOne();
        } else if (2 == table) {
            return eventDao.countEventsTwo();
        } else if (3 == table) {
            return eventDao.countEventsThree();
        } else if (4 == table) {
            return eventDao.countEventsFour();
        }
        return INVALID_TABLE;
    }

}
