/*
 * Reads appName, dietName and youOrAll from the hosting activity's intent. It sets the heading at
 * once and then fetches the plans asynchronously from the content server. The JSON reply is turned
 * into DietPlan objects, and a DietListAdapter is attached only once they are parsed. Until the
 * request succeeds and parses, the list has no adapter and shows nothing.
 */
package ba;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import dietplan.DietPlan;
import draw.cartoon.characters.R;
import helpers.ApiClient;

/**
 * Explores a diet: lists the plans that the content server gives for the activity's extra appName,
 * under the heading dietName ("your plan - dietName" when youOrAll is "you"), as plan cards that
 * can be chosen.
 */
public class DietExploreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet_explore, container, false);
        Intent intent = requireActivity().getIntent();
        String dietName = intent.getStringExtra("dietName");
        TextView title = view.findViewById(R.id.dietExploreTitle);
        // The prefix is added only when youOrAll is exactly "you"; DietListAdapter sends that
        // value after a plan is chosen.
        title.setText("you".equals(intent.getStringExtra("youOrAll")) ? getString(R.string.your_plan) + " - " + dietName : dietName);

        RecyclerView list = view.findViewById(R.id.dietExploreList);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Built with no tracker or analytics, because it is used here only for its HTTP client and
        // the app parameters in the url.
        ApiClient apiClient = new ApiClient(requireContext(), null, null);
        // The query asks for the home page, and the plans returned are those of the app named by
        // appName.
        String url = getString(R.string.content_server) + "/app-console/get-learn-series-api.php?page=home&type=home"
                + apiClient.getAppParameters(requireContext()) + "&appname=" + intent.getStringExtra("appName");
        apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Expects a reply shaped like {"home":{"plans":[...]}}; if either key is
                    // missing, a JSONException goes to the catch below and no adapter is set.
                    JSONArray planArray = new JSONObject(new String(responseBody)).getJSONObject("home").getJSONArray("plans");
                    ArrayList<DietPlan> plans = new ArrayList<>();
                    for (int i = 0; i < planArray.length(); i++) {
                        JSONObject plan = planArray.getJSONObject(i);
                        ArrayList<String> goals = new ArrayList<>();
                        JSONArray goalArray = plan.optJSONArray("goals");
                        // goals is optional, and a plan without it gets an empty list.
                        for (int j = 0; goalArray != null && j < goalArray.length(); j++) {
                            goals.add(goalArray.optString(j));
                        }
                        // The description fills two argument positions and the fifth argument is
                        // empty. The whole plan object is kept as raw JSON, and DietListAdapter
                        // later reads its "days" array from there.
                        plans.add(new DietPlan(plan.optString("name"), plan.optString("package_name"), plan.optString("coverImage"),
                                plan.optString("description"), "", plan.optString("description"), plan.optString("quote"), goals, plan.toString()));
                    }
                    // Passes null course lists, so every card here is treated as a plan and never
                    // as a course.
                    list.setAdapter(new DietListAdapter(requireActivity(), requireActivity(), plans, apiClient, null, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        return view;
    }
}
