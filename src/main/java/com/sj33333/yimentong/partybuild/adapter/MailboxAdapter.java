/*
 * Adapter for a list of mailbox notices. Each row shows the title, content and formatted creation
 * time, and is coloured by read status. Tapping the row opens the notice page in WebActivity.
 */
package com.sj33333.yimentong.partybuild.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sj33333.yimentong.partybuild.R;
import com.sj33333.yimentong.partybuild.WebActivity;
import com.sj33333.yimentong.partybuild.entiy.MailboxBean;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

import java.util.List;

public class MailboxAdapter extends BaseQuickAdapter<MailboxBean.DataBean, BaseViewHolder> {

    public MailboxAdapter(int layoutResId, List<MailboxBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MailboxBean.DataBean item) {
        helper.setText(R.id.text_mail_box_item_title, item.getTitle())
                .setText(R.id.text_mail_box_item_desc, item.getContent())
                .setText(R.id.text_mail_box_item_time, AppUtils.formatDate(item.getCreate_time()));
        // The not-read icon is loaded for every row, whatever the item's status.
        Glide.with(mContext).load(R.mipmap.sj_mailbox_not_read).into((ImageView) helper.getView(R.id.img_mail_box_item_oral));

        helper.getView(R.id.ll_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The page URL is the app's base URL followed by "/app/memberNotice/" and the item
                // id; for example, id 7 gives baseUrl + "/app/memberNotice/7".
                intent.putExtra("url", AppUtils.baseUrl + "/app/memberNotice/" + item.getId());
                intent.putExtra("title", item.getTitle());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // Status 1 colours all three texts with readColor. Any other value uses unReadColor for
        // the title and unReadColor1 for the description and time.
        if (item.getStatus() == 1) {//已读
            helper.setTextColor(R.id.text_mail_box_item_title, mContext.getResources().getColor(R.color.readColor))
                    .setTextColor(R.id.text_mail_box_item_desc, mContext.getResources().getColor(R.color.readColor))
                    .setTextColor(R.id.text_mail_box_item_time, mContext.getResources().getColor(R.color.readColor));

        } else {//未读
            helper.setTextColor(R.id.text_mail_box_item_title, mContext.getResources().getColor(R.color.unReadColor))
                    .setTextColor(R.id.text_mail_box_item_desc, mContext.getResources().getColor(R.color.unReadColor1))
                    .setTextColor(R.id.text_mail_box_item_time, mContext.getResources().getColor(R.color.unReadColor1));

        }
    }
}
