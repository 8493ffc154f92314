/*
 * Defines the Room database holding the four event tables in Events.db at schema version 1, with
 * one shared instance built lazily by getInstance and exposing EventDao.
 */
package com.velvilor.analytics.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = { EventDataOne.class,EventDataTwo.class,EventDataThree.class,EventDataFour.class }, version = 1,exportSchema = false)
public abstract class SdpDataBase extends RoomDatabase {

    private static final String DATABASE_NAME = "Events.db";
    private static SdpDataBase instance;

    private static SdpDataBase buildDatabase(Context appContext) {
        return Room.databaseBuilder(appContext, SdpDataBase.class, DATABASE_NAME)
                .build();
    }

    public static SdpDataBase getInstance(Context appContext) {
        if (instance == null) {
            synchronized (SdpDataBase.class) {
                // The re-check inside the lock stops two threads that both saw null from building
                // two databases; a later call's Context is ignored.
                if (instance == null) {
                    instance = buildDatabase(appContext);
                }
            }
        }
        return instance;
    }

    public abstract EventDao getEventDao();
}
