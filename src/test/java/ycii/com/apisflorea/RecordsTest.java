/*
 * Seeds one applicant with direct server posts, then opens BaoMingOKActivity with type 1, 2 or 3
 * and compares the title and the rows' name texts. The applicant applied to jobs 1 and 3 but
 * signed in only to job 1. So type 1 lists both jobs, type 2 lists job 1 and type 3 lists job 3.
 * Clicking a row starts BaoMingDetailActivity, which is then built from the captured intent and
 * checked field by field.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ycii.com.apisflorea.activity.BaoMingDetailActivity;
import ycii.com.apisflorea.activity.BaoMingOKActivity;
import ycii.com.apisflorea.weight.XListView1;

/** Job 11: the record lists 已报名/已参加/未参加 (partTime/applyList.app) and a record's detail. */
public class RecordsTest extends AppTestBase {

    /** Logs in a fresh person who applied to jobs 1 and 3 and signed in to job 1 (safe to repeat). */
    private static void logInApplicant() throws IOException {
        String uId = uIdOf(newPerson("13500001101", "abc123"), "abc123");
        post("partTime/signUp.app", "uId", uId, "jId", "1");
        post("partTime/signUp.app", "uId", uId, "jId", "3");
        // Signing in to job 1 moves it to the attended list, while job 3 stays in the not-attended
        // one.
        post("partTime/signIn.app", "uId", uId, "jId", "1");
        loggedIn(uId, 3);
    }

    private static BaoMingOKActivity open(int type) {
        BaoMingOKActivity records = start(BaoMingOKActivity.class, new Intent().putExtra("type", type));
        // A list counts as loaded once rows finds at least one name text in it.
        waitFor("records", () -> !rows(list(records), R.id.name).isEmpty());
        return records;
    }

    private static XListView1 list(BaoMingOKActivity records) {
        return records.findViewById(R.id.listredpag);
    }

    private static List<String> titleAndRows(BaoMingOKActivity records) {
        // The title goes first, so one list comparison checks the title and the rows together.
        List<String> shown = new ArrayList<>(Collections.singletonList(text(records, R.id.com_tv_title)));
        shown.addAll(rows(list(records), R.id.name));
        return shown;
    }

    @Test
    public void eachListShowsItsTitleAndTheApplicationsInItsState() throws IOException {
        logInApplicant();
        assertEquals(Arrays.asList("已报名", "仓库理货员", "办公室文员"), titleAndRows(open(1)));
        assertEquals(Arrays.asList("已参加", "仓库理货员"), titleAndRows(open(2)));
        assertEquals(Arrays.asList("未参加", "办公室文员"), titleAndRows(open(3)));
    }

    @Test
    public void aRecordOpensItsJobsDetail() throws IOException {
        logInApplicant();
        XListView1 list = list(open(1));
        // Position 2 is passed as the view's position and its id. The asserted fields show it
        // leads to the second listed job.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent intent = nextStarted();
        assertEquals(BaoMingDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed to build the detail, so the extras the list put in it
        // are what select the job.
        BaoMingDetailActivity detail = start(BaoMingDetailActivity.class, intent);
        waitFor("the job's detail", () -> !text(detail, R.id.work_detail_title).isEmpty());
        // Only some fields are compared; sex, dates, company and demand are not checked here.
        assertEquals(Arrays.asList("办公室文员", "3500元/月", "月结", "文员", "2", "09:00至17:30", "南京市鼓楼区北京西路20号"),
                Arrays.asList(text(detail, R.id.work_detail_title), text(detail, R.id.work_detail_dayri),
                        text(detail, R.id.work_detail_paytype), text(detail, R.id.work_detail_jztype),
                        text(detail, R.id.work_detail_pernum), text(detail, R.id.work_detail_worktime),
                        text(detail, R.id.work_detail_address)));
    }
}
