/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package com.galdetix.env.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Screen that shows one fragment, named in its intent. */
public class FragmentContainerActivity extends FragmentActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    public static void launch(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        intent.putExtra(EXTRA_ARGS, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (name == null) {
            finish();
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
