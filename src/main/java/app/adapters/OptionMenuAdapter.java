/*
 * Renders a menu of named options with icons and acts on a tap by matching the option's exact
 * name. Known names open a web page or a fixed screen, or report "Sign out" or "Sync app" to the
 * ResultCallback for the caller to handle. Any other name starts the option's redirectActivity
 * with a fade transition. context must be an Activity, because the click handler casts it before
 * choosing a branch.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.app.activities.settings.LogActivity;
import com.telmelix.nexchar.models.viewmodels.OptionMenuModel;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuAdapter extends RecyclerView.Adapter{
    Context context;
    List items = new ArrayList();
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Receives only the plain strings "Sign out" and "Sync app"; every other option is handled
     * inside the adapter.
     */
    ResultCallback listener;

    public OptionMenuAdapter(Context context, ResultCallback listener, List items){
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Inner class to initialize the views of rows
     */
    public class OptionMenuHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView optionIcon;
        public View rootView;

        public OptionMenuHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.options_text);
            optionIcon = v.findViewById(R.id.options_img);
            rootView = v;
        }
    }

    public void bindRow(OptionMenuHolder holder, final int position){
        final OptionMenuModel option = (OptionMenuModel)items.get(position);
        holder.titleText.setText(option.name);

        context.getResources().getDrawable(option.id);
        // option.id is used as a drawable resource id for the row icon.
        holder.optionIcon.setImageResource(option.id);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast runs on every click, before the name checks, so even the browser
                // branches need an Activity context; it is used for the transitions below.
                Activity baseActivity = (Activity) context;
                // Names are compared case-sensitively, so a label that differs in any character
                // falls through to the redirectActivity branch.
                if(option.name.equals("eCommerce")){
                    // Opens the page in whatever app handles ACTION_VIEW for a web URI.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/admin/settings"));
                    context.startActivity(browserIntent);
                } else if(option.name.equals("Barcode")){
                    Intent intent = new Intent(context, SelectItemActivity.class);
                    // The extras type "Products" and source "barcodes" are what this screen
                    // receives for the barcode option.
                    intent.putExtra("type", "Products");
                    intent.putExtra("source", "barcodes");
                    context.startActivity(intent);
                } else if(option.name.equals("Logs")){
                    Intent intent = new Intent(context, LogActivity.class);
                    context.startActivity(intent);
                } else if(option.name.equals("Help center")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/help/mobile-app-pos"));
                    context.startActivity(browserIntent);
                } else if(option.name.equals("Sign out")){
                    // Both of these options are reported by name, so the caller's screen carries
                    // them out.
                    listener.onResult("Sign out");
                } else if(option.name.equals("Sync app")){
                    listener.onResult("Sync app");
                } else if(option.name.equals("Customers")){
                    Intent intent = new Intent(context, SelectCustomerActivity.class);
                    // Only this branch and the fallback add the fade transition after starting the
                    // screen.
                    intent.putExtra("type", "profile");
                    context.startActivity(intent);
                    baseActivity.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
                } else {
                    // The fallback for every unlisted name relies on redirectActivity naming the
                    // screen to open.
                    Intent intent = new Intent(context, option.redirectActivity);
                    context.startActivity(intent);
                    baseActivity.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
                }
            }
        });
    }

    @Override
    public OptionMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_more_options, parent, false);
        return new OptionMenuHolder(v);
    }

    @Override
    public long getItemId(final int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((OptionMenuHolder)holder, position);
    }
}
