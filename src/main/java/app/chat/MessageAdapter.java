/*
 * Binds a list of chat messages to two bubble layouts: messages whose creator equals the uuid
 * stored under APP_UUID use view type 1 and the right layout, all others type 0 and the left
 * layout. getItemViewType both picks the type and stores the bubble's maximum width, which
 * onCreateViewHolder then applies, so creation relies on RecyclerView asking for the type first.
 * onBindViewHolder fills the text and shows a date header only on the first item or where the day
 * changes.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseListAdapter;
import app.holder.BaseViewHolder;
import app.util.DateUtils;
import util.AppPreferences;

import com.garnobex.blfandroid.R;
import com.garnobex.blfandroid.networkapi.obj.BLFMessageObject;

import java.util.ArrayList;

public final class MessageAdapter extends BaseListAdapter
{
    public Context context;
    /**
     * Reloaded from preferences on every getItemViewType call, so a changed uuid takes effect on
     * the next layout pass.
     */
    public String userUuid = "";
    /**
     * Three quarters of the screen width in pixels, e.g. a 1080-pixel-wide screen gives (int)(1080
     * * 0.75) = 810; stays 0 until getItemViewType first runs.
     */
    public int bubbleMaxWidth = 0;

    public MessageAdapter(Context context, ArrayList<BLFMessageObject> items)
    {
        super(items);

        this.context = context;
    }

    @Override
    public final int getItemViewType(int position)
    {
        BLFMessageObject message = (BLFMessageObject) items.get(position);

        userUuid = AppPreferences.getString("APP_UUID", "");

        // own messages use view type 1, all others view type 0
        if (TextUtils.isEmpty(message.getCreator()) || !message.getCreator().equals(userUuid))
        {
            bubbleMaxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75F);
            return 0;
        }
        else
        {
            bubbleMaxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75F);
            return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BLFMessageObject messageObject = (BLFMessageObject) items.get(position);
        ((MessageViewHolder) holder).contentView.setText(messageObject.getContent());

        // The first item always gets the date header because there is no earlier message to
        // compare with. Later items compare the first ten characters of the two create times, so
        // each string must be at least ten characters long or substring throws. Each branch sets
        // visibility explicitly because recycled holders keep the state of their previous item.
        if (position == 0)
        {
            ((MessageViewHolder) holder).timeView.setText(DateUtils.formatDate(messageObject.getCreateTime()));
            ((MessageViewHolder) holder).timeView.setVisibility(View.VISIBLE);
        }
        else if (position - 1 >= 0)
        {
            // the time is only shown when the day differs from the previous message
            if (((BLFMessageObject) items.get(position - 1)).getCreateTime().substring(0, 10).equals(messageObject.getCreateTime().substring(0, 10)))
            {
                ((MessageViewHolder) holder).timeView.setVisibility(View.GONE);
            }
            else
            {
                ((MessageViewHolder) holder).timeView.setText(DateUtils.formatDate(messageObject.getCreateTime()));
                ((MessageViewHolder) holder).timeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Type 0 inflates the left layout and any other value the right; the width set here is
     * whatever the latest getItemViewType call stored.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MessageViewHolder holder;

        if (viewType == 0)
        {
            holder = new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_message_left, parent, false));
        }
        else
        {
            holder = new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_message_right, parent, false));
        }

        holder.contentView.setMaxWidth(bubbleMaxWidth);

        return holder;
    }

    /**
     * Looks up the time and content views by id, so both message layouts must define those ids or
     * the fields are null.
     */
    public final class MessageViewHolder extends BaseViewHolder
    {
        public TextView timeView;
        public TextView contentView;

        public MessageViewHolder(View itemView)
        {
            super(itemView);

            timeView = itemView.findViewById(R.id.list_item_message_time);
            contentView = itemView.findViewById(R.id.list_item_message_content);
        }
    }
}
