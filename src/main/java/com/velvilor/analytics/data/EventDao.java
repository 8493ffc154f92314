/*
 * Declares Room queries for four tables of identical shape, events_1 to events_4, each with the
 * same insert, count, id-bounded delete and limited select; EventTracker picks the method by table
 * number.
 */
package com.velvilor.analytics.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EventDao {

    /**
     * REPLACE overwrites the row whose id already exists, while an id of 0 counts as unset and
     * gets the next autoincrement id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEventOne(EventDataOne... eventDataList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEventTwo(EventDataTwo... eventDataList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEventThree(EventDataThree... eventDataList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEventFour(EventDataFour... eventDataList);

    @Query("SELECT COUNT(id) FROM events_1")
    int countEventsOne();

    @Query("SELECT COUNT(id) FROM events_2")
    int countEventsTwo();

    @Query("SELECT COUNT(id) FROM events_3")
    int countEventsThree();

    @Query("SELECT COUNT(id) FROM events_4")
    int countEventsFour();

    /**
     * Removes rows with id up to and including last_id and returns how many were removed; last_id
     * 5 clears ids 1 through 5.
     */
    @Query("DELETE FROM events_1 WHERE id <= :last_id")
    int deleteEventsOne(int last_id);

    @Query("DELETE FROM events_2 WHERE id <= :last_id")
    int deleteEventsTwo(int last_id);

    @Query("DELETE FROM events_3 WHERE id <= :last_id")
    int deleteEventsThree(int last_id);

    @Query("DELETE FROM events_4 WHERE id <= :last_id")
    int deleteEventsFour(int last_id);

    /**
     * Without ORDER BY, SQLite decides which rows the limit returns, and rows map to EventData
     * rather than the table's entity.
     */
    @Query("SELECT * FROM events_1 limit :count")
    List<EventData> selectEventsOne(int count);

    @Query("SELECT * FROM events_2 limit :count")
    List<EventData> selectEventsTwo(int count);

    @Query("SELECT * FROM events_3 limit :count")
    List<EventData> selectEventsThree(int count);

    @Query("SELECT * FROM events_4 limit :count")
    List<EventData> selectEventsFour(int count);

}
