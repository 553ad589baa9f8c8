/*
 * Lists UserSearchData results and, when a row is tapped, sends a request that adds that user to
 * the signed-in user's follow list. onClick builds a URL carrying an XML payload made from the
 * stored full name and email plus the tapped user's name and id, shows a progress dialog held in
 * the shared pd field, and posts the request with HttpTask. The response callbacks close the
 * dialog; on completion, the XML reply is parsed and the outcome is shown as a crouton on the
 * MainActivity.
 */
package com.obvevo.dev.bajao.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.model.UserSearchData;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

import org.xml.sax.SAXException;

public class UserSearchAdapter<T> extends BajaoBaseAdapter {
    /**
     * Shared between onClick and its callbacks, which close whichever dialog it holds when they
     * run.
     */
    ProgressDialog pd;
    /**
     * Kept with its element type so that onClick can read entries without a cast.
     */
    private List<UserSearchData> objects;

    public UserSearchAdapter(Context context, List objects) {
        super(context, objects);
        this.objects = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.album_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.songName = (FontTextView) convertView
                    .findViewById(R.id.song_name);
            viewHolder.albumName = (FontTextView) convertView
                    .findViewById(R.id.albumName);
            viewHolder.adapterAutoBtn = (ImageView) convertView
                    .findViewById(R.id.adapter_auto_Btn);
            convertView.setTag(viewHolder);
            // The share button is hidden once at inflation; no bind shows it again, so recycled
            // rows keep it hidden.
            viewHolder.adapterAutoBtn.setVisibility(View.GONE);
            convertView.setOnClickListener(this);
        }
        initializeViews((UserSearchData) getItem(position),
                (ViewHolder) convertView.getTag(), position);
        // Written after binding on every call, so a tap reports the row's current position.
        convertView.setTag(R.string.tag_index, position);
        return convertView;
    }

    private void initializeViews(UserSearchData object, ViewHolder holder,
                                 int position) {
        if (object instanceof UserSearchData) {
            UserSearchData mContent = object;
            holder.songName.setText(mContent.getFname() + " " + mContent.getLname());
            holder.albumName.setText(mContent.getUserid());
        }
    }

    @Override
    public void onClick(final View v) {
        final int position = (Integer) v.getTag(R.string.tag_index);
        // The position comes from the tag written in getView.
        final UserSearchData userSearchData = objects.get(position);

        // Every inserted value goes through xmlParam, so quotes and angle brackets cannot break
        // the XML; action A marks an add.
        String strUrl = "http://app.service.example/mjmobsvc/myjamservice.svc/xmlservice/manageFollowers?followerData="
                + "<user>"
                + "<name>"
                + xmlParam(Pref.getString(PrefType.FULL_NAME))
                + "</name>"
                + "<EmailID>"
                + xmlParam(Pref.getString(PrefType.EMAIL))
                + "</EmailID>"
                + "<action>A</action>"
                + "<followers Name='"
                + xmlParam(userSearchData.getFname()
                + " "
                + userSearchData.getLname())
                + "' "
                + "UID='" + xmlParam(userSearchData.getUuid()) + "' /></user>&FBToken=TODO" + Util.getPhoneData(context);

        // The dialog is shown before the request is sent, and both callbacks dismiss it.
        pd = ProgressDialog.show(context, null, "Connecting...");

        HttpTask.makeRequest("POST", strUrl, null, new HttpTaskListener() {

            @Override
            public void onError(final VolleyError error) {
                // Checking for null and for isShowing keeps an already closed dialog from being
                // dismissed again.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onComplete(final NetworkResponse response) {

                ResultHTTPPostResponceParser parser = new ResultHTTPPostResponceParser();

                try {

                    // The dialog is dismissed before parsing, so a malformed reply that throws
                    // SAXException still leaves it closed.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Xml.parse(new String(response.data), parser);
                    // A result of "success", in any case, shows a fixed message; any other result
                    // text is shown to the user exactly as it came back.
                    if (parser.getResult().equalsIgnoreCase("success")) {
                        // The context must be a MainActivity here, or the cast throws
                        // ClassCastException.
                        UiUtil.showCrouton((MainActivity) context, "Added to your following list.");
                    } else {
                        UiUtil.showCrouton((MainActivity) context, parser.getResult());
                    }

                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static String xmlParam(String value) {
        // String.valueOf turns null into "null" first, so the escaping step never receives null.
        // The text is HTML-escaped and then passed through Util.encode.
        return Util.encode(TextUtils.htmlEncode(String.valueOf(value)));
    }

    protected class ViewHolder {
        private FontTextView songName;
        private FontTextView albumName;
        private ImageView adapterAutoBtn;
    }
}
