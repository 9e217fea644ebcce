package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.TopicsResult;

/**
 * The host of TopicsResult: the topics of the interest given under "interest_id" (its name under
 * "categoryName"), toggled in place and saved with the Save action, which returns to all interests.
 */
public class TopicsActivity extends SessionAwareActivity {

    private TopicsResult topicsResult;
    private int interestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        interestId = getIntent().getIntExtra("interest_id", 0);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setUpActionBar(getSupportActionBar());
        String title = getIntent().getStringExtra("categoryName");
        setTitle(title != null ? title : getString(R.string.topics));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_topics);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        topicsResult = new TopicsResult((CeekrApplication) getApplication(), this);
        topicsResult.setRecyclerView(recyclerView);
        topicsResult.setProgressBar((ProgressBar) findViewById(R.id.progress_topics));
        topicsResult.setEmptyView((TextView) findViewById(R.id.tv_topics_empty));
    }

    /**
     * The topics load once the Save item exists, since TopicsResult hides it when there is
     * nothing to save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        MenuItem saveItem = menu.findItem(R.id.action_save);
        TextView saveView = (TextView) saveItem.getActionView();
        saveView.setText(R.string.save);
        saveView.setPadding(0, 0, 40, 0);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicsResult.saveTopics(interestId);
            }
        });
        topicsResult.setMenuItem(saveItem);
        topicsResult.loadTopics(interestId);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
