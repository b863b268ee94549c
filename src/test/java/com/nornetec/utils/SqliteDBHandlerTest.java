package com.nornetec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornetec.models.sqlite.CommentsListInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteDBHandlerTest {

    @Test
    public void commentsAreCachedPerContent() {
        SqliteDBHandler db = SqliteDBHandler.getInstance();
        db.insertData(8, comment("c1", "k1", "First on c1", 2));
        db.insertData(8, comment("c2", "k2", "On c2", 0));
        db.insertData(8, comment("c1", "k3", "Second on c1", 0));

        List<CommentsListInfo> c1 = db.getCommentsListByBucketCode("b1", "c1");
        assertEquals(2, c1.size());
        assertEquals("k1", c1.get(0)._id);
        assertEquals("First on c1", c1.get(0).comment);
        assertEquals("Asha", c1.get(0).first_name);
        assertEquals(2, c1.get(0).replies);
        assertEquals("Second on c1", c1.get(1).comment);
        assertEquals(3L, db.getRowCount(8));

        db.deleteCommentsDataById("b1", "c1");

        assertTrue(db.getCommentsListByBucketCode("b1", "c1").isEmpty());
        assertEquals("On c2", db.getCommentsListByBucketCode("b1", "c2").get(0).comment);
    }

    /** A comment as CommentsActivity caches it after a page of its content loads. */
    private static CommentsListInfo comment(String contentId, String id, String text, int replies) {
        CommentsListInfo listInfo = new CommentsListInfo();
        listInfo.bucketId = "b1";
        listInfo.contentId = contentId;
        listInfo._id = id;
        listInfo.comment = text;
        listInfo.type = "text";
        listInfo.date_diff_for_human = "1 minute ago";
        listInfo.first_name = "Asha";
        listInfo.replies = replies;
        return listInfo;
    }
}
