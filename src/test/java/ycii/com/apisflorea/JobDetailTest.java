/*
 * Drives the job detail screen with a job id passed as the "findId" extra, then checks what it
 * shows and what its apply button does. Every test goes through open, which starts the screen and
 * gives waitFor the condition that the title text is non-empty before any field is read. The apply
 * tests compare two users. A logged-out user is sent to LoginActivity and the detail stays open. A
 * logged-in user's first apply closes the detail, and a second apply for the same job is refused
 * with a toast.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

import ycii.com.apisflorea.activity.FindWorkDetailActivity;
import ycii.com.apisflorea.activity.LoginActivity;

/** Job 6: the job detail (partTime/jobDetail.app) and applying for the job (partTime/signUp.app). */
public class JobDetailTest extends AppTestBase {

    /**
     * Callers read all the other fields straight after this returns, so they rely on those fields
     * being filled together with the title.
     */
    private static FindWorkDetailActivity open(String id) {
        FindWorkDetailActivity detail = start(FindWorkDetailActivity.class, new Intent().putExtra("findId", id));
        waitFor("the job's detail", () -> !text(detail, R.id.work_detail_title).isEmpty());
        return detail;
    }

    @Test
    public void showsTheJobsFields() {
        FindWorkDetailActivity detail = open("1");
        assertEquals("兼职详情", text(detail, R.id.com_tv_title));
        assertEquals(Arrays.asList("仓库理货员", "150元/天", "日结", "仓管", "10", "不限", "2024-07-01至2024-07-31",
                        "09:00至17:00", "南京市玄武区中山路1号", "南京某某人力资源有限公司", "需自带身份证"),
                Arrays.asList(text(detail, R.id.work_detail_title), text(detail, R.id.work_detail_dayri),
                        text(detail, R.id.work_detail_paytype), text(detail, R.id.work_detail_jztype),
                        text(detail, R.id.work_detail_pernum), text(detail, R.id.work_detail_sex),
                        text(detail, R.id.work_detail_workdate), text(detail, R.id.work_detail_worktime),
                        text(detail, R.id.work_detail_address), text(detail, R.id.work_detail_workcompany),
                        text(detail, R.id.work_detail_workdemand)));
        // The icon is compared by the resource id that Robolectric's shadow records for the
        // drawable set as the view's background.
        assertEquals(R.mipmap.ico_cangguan,
                shadowOf(detail.findViewById(R.id.ico_detailimg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void sexCodesShowAsMaleOrFemale() {
        // Jobs 4 and 2 carry the sex codes shown as male and female, while job 1 above shows the
        // unrestricted label.
        assertEquals("男", text(open("4"), R.id.work_detail_sex));
        assertEquals("女", text(open("2"), R.id.work_detail_sex));
    }

    @Test
    public void applyingLoggedOutOpensLogin() {
        FindWorkDetailActivity detail = open("1");
        click(detail, R.id.submit_apply);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Being sent to login must leave the detail running, not finish it.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void applyingLoggedInSignsUpOnceAndClosesTheDetail() throws Exception {
        // A newly registered person is used, so no earlier sign-up for job 1 can exist when the
        // first apply is sent.
        loggedIn(uIdOf(newPerson("13500000601", "abc123"), "abc123"), 3);
        FindWorkDetailActivity detail = open("1");
        click(detail, R.id.submit_apply);
        waitForToast("报名成功");
        assertTrue(detail.isFinishing());

        // Reopening job 1 for the same person tests the duplicate case: the second apply gets the
        // already-applied toast and the screen is not finished.
        FindWorkDetailActivity again = open("1");
        click(again, R.id.submit_apply);
        waitForToast("您已报名该兼职");
        assertFalse(again.isFinishing());
    }
}
