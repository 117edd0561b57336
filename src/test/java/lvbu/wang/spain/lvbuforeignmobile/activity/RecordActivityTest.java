/*
 * Tests RecordActivity's grid of eight values for the "sum" (total) and "current" ride records,
 * and clearing the current record from the title's right text. grid joins every adapter item's
 * value in order, so one string compares the whole grid.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lvbu.wang.spain.lvbuforeignmobile.AppTestBase;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.RecordBean;

public class RecordActivityTest extends AppTestBase {
    /**
     * Grid text for an all-zero record once units are applied.
     */
    private static final String ZEROS = "0.0km/h 0.0km/h 0.00km 0.00km 00:00:00 00:00:00 0kcal 0kcal ";

    private RecordActivity open(String type) throws Exception {
        RecordActivity record = open(RecordActivity.class, "type", type);
        waitTasks();
        return record;
    }

    private static String grid(RecordActivity record) {
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < record.recordAdapter.getCount(); i++) {
            values.append(((RecordBean) record.recordAdapter.getItem(i)).getValue()).append(' ');
        }
        return values.toString();
    }

    @Test
    public void totalRecord() throws Exception {
        connect();
        // Worked example: 12345 m is 12.35km and 2000 m uphill is 2.00km. 3600 s is 01:00:00 and
        // 600 s is 00:10:00. 418400 J / 4184 gives 100kcal and 83680 J gives 20kcal. 325 tenths is
        // a 32.5km/h top speed, and 12.345 km in one hour averages 12.3km/h.
        motor.totalRecord = new long[]{325, 12345, 2000, 3600, 600, 418400, 83680};
        RecordActivity record = open("sum");
        assertEquals(app.getString(R.string.setting_totalMileage), text(record, R.id.tv_title));
        assertEquals("12.3km/h 32.5km/h 12.35km 2.00km 01:00:00 00:10:00 100kcal 20kcal ", grid(record));
    }

    @Test
    public void currentRecordIsClearedAndReadAgain() throws Exception {
        connect();
        // 7.2 km in 1800 s averages 14.4km/h, and 70000 J / 4184 = 16.7 rounds to 17kcal.
        motor.currentRecord = new long[]{300, 7200, 0, 1800, 0, 70000, 0};
        RecordActivity record = open("current");
        assertEquals("14.4km/h 30.0km/h 7.20km 0.00km 00:30:00 00:00:00 17kcal 0kcal ", grid(record));
        // The grid is waited on twice because clearing is followed by a fresh read of the record.
        record.findViewById(R.id.tv_titleRight).performClick();
        waitTasks();
        waitTasks();
        assertEquals(ZEROS, grid(record));
    }

    @Test
    public void failuresKeepTheGrid() throws Exception {
        // Without a connection the grid keeps plain zeros with no units, and a not-connected toast
        // appears.
        assertEquals("0 0 0 0 0 0 0 0 ", grid(open("sum")));
        assertToast(R.string.comm_bleServer_bleNotConnect);
        connect();
        motor.refused.add("A8");
        RecordActivity record = open("current");
        record.findViewById(R.id.tv_titleRight).performClick();
        waitTasks();
        assertToast(R.string.record_clearRecordFail);
        // The frame carries the non-hex ZZ; the grid staying at ZEROS shows that a malformed
        // answer changes nothing.
        record.handleAnswer("7E1E0C01B11A0000ZZ02020202020000000000000000000000000000");
        waitTasks();
        assertEquals(ZEROS, grid(record));
    }
}
