package dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.peldania.shot.entity.History;

import java.util.List;

/**
 * Reads the watch history (table history); HistoryDao_Impl is written in Room's generated style.
 */
@Dao
public interface HistoryDao {

    // currentPosition is how far each history poster was watched, in milliseconds.
    @Query("SELECT COALESCE(SUM(currentPosition), 0) FROM history")
    long getTotalWatchedMillis();

    // Most recently watched first.
    @Query("SELECT * FROM history ORDER BY timestamp DESC")
    List<History> getAll();
}
