/*
 * Tests the job lists against the jobs that the server reads from jobs.tsv: the latest jobs newest
 * first, the categories with counts, paged search in one category, and lookup by id. Rows are
 * built through the adapter's getView. List waits go through listed, which idles the main looper
 * until the adapter holds the expected number of rows.
 */
package com.obvotra.postingbro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JobListsTest extends AppTest {
    /** The intent that a row's button gives, passed through a parcel as between processes. */
    static Intent viewJobIntent(LatestJobs latest, int row) throws Exception {
        // 16 is every job in the data, since the latest list is sent unfiltered.
        ListView list = listed(latest, R.id.list_view_jobs, 16);
        assertTrue(row(list, row).findViewById(R.id.lv_btView).performClick());
        // Writing the intent into a Parcel and reading it back makes the Job extra go through real
        // parceling, as a start across processes would.
        Parcel parcel = Parcel.obtain();
        started(latest).writeToParcel(parcel, 0);
        // The position must go back to 0, or reading would start after the written data.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, getParcelableExtra could not find LatestJobs.Job while
        // unparceling.
        intent.setExtrasClassLoader(LatestJobs.Job.class.getClassLoader());
        parcel.recycle();
        return intent;
    }

    @Test
    public void latestJobsListsNewestFirstAndOpensAJob() throws Exception {
        LatestJobs latest = fromHome(R.id.button_latest_jobs);
        ListView list = listed(latest, R.id.list_view_jobs, 16);
        assertFalse(shown(latest, R.id.loader));
        View first = row(list, 0);
        assertEquals("Interior Design Assistant", text(first.findViewById(R.id.lv_title)));
        assertEquals("2026-11-16", text(first.findViewById(R.id.lv_date)));
        // The second line joins company, place and salary, one to a line.
        assertEquals("Casa Linea\nRiverside\nSalary: 50", text(first.findViewById(R.id.lv_cls)));

        // The server sorts by date and then by id, both descending, so row 1 is the second newest.
        Intent intent = viewJobIntent(latest, 1);
        assertEquals(ViewJob.class.getName(), intent.getComponent().getClassName());
        LatestJobs.Job job = intent.getParcelableExtra("job");
        assertEquals("15", job.getId());
        assertEquals("Graphic Designer", job.getTitle());
        assertEquals("work@pixelforge.example.com", job.getEmail());
        assertEquals("Design", job.getCats());
    }

    @Test
    public void categoriesShowCountsAndOpenTheirFirstPage() throws Exception {
        CatList cats = fromHome(R.id.button_search_jobs);
        ListView list = listed(cats, R.id.lv_cat, 3);
        // The server counts categories in a TreeMap, so they come sorted by name: Design is first
        // and Sales third of the three.
        assertEquals("Design (2)", list.getAdapter().getItem(0));
        assertEquals("Sales (12)", list.getAdapter().getItem(2));

        shadowOf(list).performItemClick(2);
        Intent intent = started(cats);
        assertEquals(SearchJobs.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sales (12)", intent.getStringExtra("title"));
        assertEquals("Sales", intent.getStringExtra("cat"));
        // limit is the page number; the server starts a page at (limit - 1) * 10.
        assertEquals(1, intent.getIntExtra("limit", 0));
    }

    @Test
    public void categoryPagesGoForwardAndBack() throws Exception {
        CatList cats = fromHome(R.id.button_search_jobs);
        shadowOf(listed(cats, R.id.lv_cat, 3)).performItemClick(2);
        SearchJobs page1 = open(started(cats));
        assertEquals("Sales (12)", text(page1.findViewById(R.id.tv_cat_title)));
        // Page 1 of the 12 Sales jobs starts at 0 and holds 10 rows; the first page hides its left
        // arrow.
        waitFor(() -> page1.jobList.size() == 10);
        assertEquals("1", page1.pager.getText().toString());
        assertEquals("Inside Sales Advisor", page1.jobList.get(0).getTitle());
        assertEquals(View.INVISIBLE, page1.leftArrow.getVisibility());

        // Paging forward finishes this page and starts a new SearchJobs for the next one.
        assertTrue(page1.rightArrow.performClick());
        assertTrue(page1.isFinishing());
        SearchJobs page2 = open(started(page1));
        // limit 2 gives from = 10, and subList(10, 12) leaves 2 rows; the last page hides its
        // right arrow.
        waitFor(() -> page2.jobList.size() == 2);
        assertEquals("2", page2.pager.getText().toString());
        assertEquals("Sales Assistant", page2.jobList.get(1).getTitle());
        assertEquals(View.INVISIBLE, page2.rightArrow.getVisibility());

        assertTrue(page2.leftArrow.performClick());
        // Going back asks for page 1 of the same category.
        Intent back = started(page2);
        assertEquals(1, back.getIntExtra("limit", 0));
        assertEquals("Sales", back.getStringExtra("cat"));
    }

    @Test
    public void searchWithIdListsThatJob() throws Exception {
        SearchWithId search = fromHome(R.id.button_search_with_id);
        ((EditText) search.findViewById(R.id.et_job_id)).setText("3");
        click(search, R.id.button_search);
        ListView list = listed(search, R.id.list_view_jobs, 1);
        assertEquals("Sales Coordinator", text(row(list, 0).findViewById(R.id.lv_title)));
    }

    @Test
    public void searchWithIdToastsOnEmptyFieldAndUnknownId() throws Exception {
        SearchWithId search = fromHome(R.id.button_search_with_id);
        // An empty field gives a toast without any request, so the loader never shows.
        click(search, R.id.button_search);
        assertEquals("Please enter the job id and hit search", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(search, R.id.loader));

        ((EditText) search.findViewById(R.id.et_job_id)).setText("99");
        // The server answers a plain ERROR when no job has the id; the screen is expected to toast
        // and keep its list empty.
        click(search, R.id.button_search);
        waitFor(() -> "No job found in this ID".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, search.jobList.size());
        assertFalse(shown(search, R.id.loader));
    }
}
