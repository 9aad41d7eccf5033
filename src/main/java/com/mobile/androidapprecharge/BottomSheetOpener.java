/*
 * Opens the profile bottom sheet when its view is clicked. It inflates the sheet layout, shows it,
 * and fills the name and email lines from the fragment's shared preferences. It then wires two
 * listeners that keep a reference back to this opener. CheckBalanceClickListener drives the
 * balance check on the sheet's button, and SheetItemClickListener handles taps on the profile menu
 * grid; both reach the fragment's activity, prefs and menu arrays through the homeFragment field.
 */
package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.rapidrecharge2.R;

class BottomSheetOpener implements View.OnClickListener {
    /**
     * Source of the activity, the prefs and the profile menu arrays; every listener created here
     * reads them through this field.
     */
    final HomeFragment homeFragment;

    BottomSheetOpener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View v) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(homeFragment.getActivity());
        View sheetView = homeFragment.getActivity().getLayoutInflater().inflate(R.layout.sheet_view_layout, null);

        bottomSheetDialog.setContentView(sheetView);
        // The animation style is set on the window attributes before show() is called, so it is
        // already in place when the sheet appears.
        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        bottomSheetDialog.show();

        GridView gridView = (MyGridView)sheetView.findViewById(R.id.grid_view_image_text3);
        TableLayout checkBalance = (TableLayout)sheetView.findViewById(R.id.CheckBalance);
        TextView tvName = (TextView)sheetView.findViewById(R.id.tvName);
        TextView tvSubtitle = (TextView)sheetView.findViewById(R.id.tvSubtitle);

        tvName.setText(homeFragment.prefs.getString("Name", null));
        tvSubtitle.setText(homeFragment.prefs.getString("Email", null));

        TextView balanceLabel = (TextView)sheetView.findViewById(R.id.text1);
        TextView balanceText = (TextView)sheetView.findViewById(R.id.text2);
        TextView balance2Label = (TextView)sheetView.findViewById(R.id.text3);
        TextView balance2Text = (TextView)sheetView.findViewById(R.id.text4);
        ProgressBar progressBar = (ProgressBar)sheetView.findViewById(R.id.progressBar3);
        final Button button = (Button)sheetView.findViewById(R.id.bttnCheck);

        // All four balance views, the progress bar and the button go to one listener, which hides
        // and reveals them as the check runs.
        button.setOnClickListener(new CheckBalanceClickListener(this, button, progressBar, balanceText, balance2Text, tvName, tvSubtitle, balanceLabel, balance2Label));

        IconTextAdapter adapter = new IconTextAdapter(homeFragment.getActivity(), homeFragment.profileMenuTitles, homeFragment.profileMenuIcons);

        gridView.setAdapter(adapter);
        // The sheet itself is passed so that an item tap can close it after starting a screen.
        gridView.setOnItemClickListener(new SheetItemClickListener(this, bottomSheetDialog));
    }
}
