/*
 * Shows an exit screen with a three-column grid of other apps loaded from a server, plus yes and
 * no buttons. When the network is available, onCreate calls fetchMoreApps, which issues a Volley
 * GET whose response fills moreApps, and setupAdapter then binds that list to the grid. A tap on
 * an app opens its store page by package name. Yes finishes this screen, no starts SplashActivity,
 * and back does nothing.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.NetworkChecker;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.SpaceItemDecoration;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea.AppInfo;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter.MoreAppsAdapter;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitMoreApp extends AppCompatActivity implements View.OnClickListener, MoreAppsAdapter.OnItemClickListener {

    TextView yesButton;
    TextView noButton;
    public MoreAppsAdapter adapter;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Filled by the response handler and shared with the adapter, so onItemClick can look up the
     * tapped entry by the same position.
     */
    private ArrayList<AppInfo> moreApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actvity_exitmoreapps);

        activity = this;
        yesButton = (TextView) findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(R.id.tvNo);
        noButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        // Left and right padding is half of inline_padding, for example 8 px on each side when the
        // dimension is 16 px.
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding)/2,0,
                getResources().getDimensionPixelSize(R.dimen.inline_padding)/2,0);
        // When offline, only a toast is shown and the grid stays empty, since no request is made.
        if (NetworkChecker.isNetworkAvailable(activity)) {
            fetchMoreApps();
        } else {
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
        }

    }

    private void fetchMoreApps() {

        moreApps = new ArrayList<AppInfo>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppUtils.getServerUrl(activity, "https://moreapps.example/moreapps/apps.php"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    System.out.println("response -->  " + response);

                    JSONObject jsonObject = new JSONObject(response);
                    // The apps sit under the "WildPhotoEditor" key. When it is absent,
                    // optJSONArray gives null, the length call throws, the catch prints the
                    // message, and no adapter is set.
                    JSONArray jsonArray = jsonObject.optJSONArray("WildPhotoEditor");
                    System.out.println("jsonArray -->  " + jsonArray);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // optString yields an empty string for any missing field, so an entry is
                        // still added with blanks.
                        moreApps.add(new AppInfo(obj.optString("name"), obj.optString("logo"), obj.optString("package"), obj.optString("image")));
                    }

                    // Runs only after every element parsed; an exception midway leaves earlier
                    // entries in moreApps but never binds them.
                    setupAdapter();

                } catch (Exception e) {
                    System.out.println("response --> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("response --> " + error.getMessage());
            }
        }) {};

        // Each attempt waits up to 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A fresh request queue is created for this single request.
        Volley.newRequestQueue(activity).add(stringRequest);

    }

    private void setupAdapter() {
        adapter = new MoreAppsAdapter(activity, moreApps);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes moreApps, the same list handed to the adapter in setupAdapter.
        String packageName = moreApps.get(position).getPackageName();

        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(marketIntent);
    }

    @Override
    public void onBackPressed() {
        // back is ignored; the user has to pick one of the buttons
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvYes:
                finish();
                break;

            case R.id.tvNo:
                // SplashActivity is started without finishing this screen, so the exit screen
                // stays in the back stack below it.
                startActivity(new Intent(getApplicationContext(),SplashActivity.class));
                break;
        }
    }
}
