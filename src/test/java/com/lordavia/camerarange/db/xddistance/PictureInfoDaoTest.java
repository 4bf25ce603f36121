/*
 * Exercises the generated PictureInfo DAO on a database named distance_db: it inserts three rows,
 * reads them back ordered by their Time strings in descending order, then deletes one row. Times
 * written as "yyyy-MM-dd HH:mm:ss" sort as text in date order, so the March row comes first and
 * the January row last.
 */
package com.lordavia.camerarange.db.xddistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureInfoDaoTest {

    @Test
    public void savedRowsComeBackNewestFirstAndDeleteRemovesOne() {
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(),
                "distance_db", null).getWritableDatabase()).newSession();
        PictureInfoDao dao = session.getPictureInfoDao();
        // Arguments are id, path, distance text, time and tips, going by the getters checked
        // below; a null id lets insert assign the key and write it back into the object, which is
        // what the assertNotNull checks.
        PictureInfo old = new PictureInfo(null, "/p/1.jpg", "1.50m", "2024-01-02 09:00:00", "distance");
        dao.insert(old);
        dao.insert(new PictureInfo(null, "/p/3.jpg", "30°", "2024-03-01 10:00:00", "angle"));
        dao.insert(new PictureInfo(null, "/p/2.jpg", "2.10m", "2024-02-01 10:00:00", null));
        assertNotNull(old.getId());

        // as the history list queries them
        List<PictureInfo> list = dao.queryBuilder().orderDesc(PictureInfoDao.Properties.Time).build().list();
        assertEquals("/p/3.jpg", list.get(0).getPath());
        assertEquals("30°", list.get(0).getDistance());
        assertEquals("angle", list.get(0).getTips());
        // Tips may be stored as null; the February row is second in the list and keeps its null.
        assertNull(list.get(1).getTips());
        assertEquals("2024-01-02 09:00:00", list.get(2).getTime());

        // Deletes the row by the id that insert gave it, which leaves two rows.
        dao.delete(old);
        assertEquals(2, dao.queryBuilder().list().size());
        session.getDatabase().close();
    }
}
