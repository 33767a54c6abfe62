/*
 * Feeds an AnimatedExpandableListView with payment-method groups, each holding tags that become
 * child forms for either bank card details or a recharge card number and password. Model type
 * values 1 and 2 are shifted to view types 0 and 1, so the list reuses header and form views by
 * type. A form's commit button reads its fields and runs the matching validate method. On success
 * it posts a BankCard (what 114) or RechangeCard (what 115) to the supplied Handler; on failure
 * the validate method posts the error text under what 444 instead. Headers of the second group
 * type animate an arrow as they expand or collapse.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.module.pay.model.PayGroup;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;

import java.util.List;

public class PayExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context context;
    private List<PayGroup> groups;

    private boolean expanded = false;

    /**
     * Receives every message this adapter sends: submitted cards and validation errors.
     */
    private Handler handler;

    /**
     * These values equal what getChildTypeOffset returns after mapping, and they select the switch
     * branches in getRealChildView.
     */
    private final int typeBankCard = 0;
    private final int typeRechargeCard = 1;
    private final int typeUnknown = 2;

    private final int typeGroupHeader = 0;
    private final int typeGroupArrow = 1;
    private final int typeGroupOther = 2;

    public PayExpandableAdapter(Context context, List<PayGroup> groups, Handler handler) {
        this.context = context;
        this.groups = groups;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The number of child forms equals the size of the group's tags list, so a group with no
        // tags expands to nothing.
        return groups.get(groupPosition).tags.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).tags.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children in different groups share ids here; hasStableIds returns false, so the list
        // does not depend on them being unique.
        return childPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // For example, a group with raw type 2 becomes view type 1, which is the arrow-header type
        // checked in getGroupView. Values other than 1 and 2 are returned unchanged.
        int type = groups.get(groupPosition).type;
        // maps group type 1 -> 0 and 2 -> 1
        if (type == 1) {
            type = 0;
        } else if (type == 2) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getChildTypeOffset(int groupPosition, int childPosition) {
        // The child's own tag type, not the group's, decides which form layout is inflated.
        int type = groups.get(groupPosition).tags.get(childPosition).type;
        // maps child type 1 -> 0 (bank card) and 2 -> 1 (recharge card)
        if (type == 1) {
            type = 0;
        } else if (type == 2) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getGroupTypeCount() {
        // Two header view types, matching the mapped values 0 and 1.
        return 2;
    }

    @Override
    public int getExtraChildTypeCount() {
        // Two child view types: the bank card form and the recharge card form.
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_header, null);
            holder = new GroupHolder();
            // init holder
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.header_pay_type_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.header_pay_type_tx);
            holder.tipsText = (TextView) convertView.findViewById(R.id.header_pay_type_tips_tv);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.header_pay_type_arrow_img);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        PayGroup group = (PayGroup) getGroup(groupPosition);

        holder.titleText.setText(group.title);
        holder.typeIcon.setBackgroundResource(group.iconRes);
        // Tips are hidden (GONE) when null or empty, so a reused header does not keep an earlier
        // group's tips.
        if (!TextUtils.isEmpty(group.tips)) {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(group.tips);
        } else {
            holder.tipsText.setVisibility(View.GONE);
        }

        // The arrow ImageView's tag records whether the expanded-state animation has been applied:
        // non-null means shown. The animation runs only when isExpanded differs from that mark.
        // Repeated getGroupView calls while the group stays open therefore do not replay it.
        if (getGroupType(groupPosition) == 1) {
            if (isExpanded && holder.arrowImage.getTag() == null) {
                holder.arrowImage.setTag(new Object());
                animateArrow(holder.arrowImage, R.anim.arrow_show);
            } else if (!isExpanded && holder.arrowImage.getTag() != null) {
                holder.arrowImage.setTag(null);
                animateArrow(holder.arrowImage, R.anim.arrow_hide);
            }
        }
        return convertView;
    }

    private void animateArrow(ImageView imageView, int animRes) {
        Animation anim = AnimationUtils.loadAnimation(context, animRes);
        // setFillAfter keeps the arrow in the animation's end pose after it finishes; without it
        // the arrow would snap back.
        anim.setFillAfter(true);
        imageView.startAnimation(anim);
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BankCardHolder bankCardHolder = null;
        RechargeCardHolder rechargeCardHolder = null;
        // The type is computed before the convertView check because it decides both which layout
        // to inflate and which holder class to cast the tag to.
        int type = getChildTypeOffset(groupPosition, childPosition);
        if (convertView == null) {
            switch (type) {
                case typeBankCard:
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.view_content_bank_card, null);
                    bankCardHolder = new BankCardHolder();
                    bankCardHolder.commitButton = (Button) convertView.findViewById(R.id.content_bank_card_data_commit_btn);
                    bankCardHolder.numberEdit = (EditText) convertView.findViewById(R.id.content_bank_card_num_et);
                    bankCardHolder.mobileEdit = (EditText) convertView.findViewById(R.id.content_bank_card_mobile_et);
                    bankCardHolder.idEdit = (EditText) convertView.findViewById(R.id.content_bank_card_id_et);
                    bankCardHolder.nameEdit = (EditText) convertView.findViewById(R.id.content_bank_card_name_et);
                    convertView.setTag(bankCardHolder);
                    break;
                case typeRechargeCard:
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.view_content_rechange_card, null);
                    rechargeCardHolder = new RechargeCardHolder();
                    rechargeCardHolder.commitButton = (Button) convertView.findViewById(R.id.content_rechange_card_data_commit_btn);
                    rechargeCardHolder.numberEdit = (EditText) convertView.findViewById(R.id.content_rechange_card_num_et);
                    rechargeCardHolder.passwordEdit = (EditText) convertView.findViewById(R.id.content_rechange_card_password_et);
                    convertView.setTag(rechargeCardHolder);
                    break;
            }
        } else {
            switch (type) {
                case typeBankCard:
                    bankCardHolder = (BankCardHolder) convertView.getTag();
                    break;
                case typeRechargeCard:
                    rechargeCardHolder = (RechargeCardHolder) convertView.getTag();
                    break;
            }
        }
        // Final copies let the anonymous click listeners below capture the holder for this row.
        final BankCardHolder holder = bankCardHolder;
        final RechargeCardHolder cardHolder = rechargeCardHolder;
        switch (type) {
            case typeBankCard:
                // The listener is replaced on every bind, so the button always reads the EditTexts
                // of the holder attached to this view.
                bankCardHolder.commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cardNum = holder.numberEdit.getText().toString();
                        String idCardNum = holder.idEdit.getText().toString();
                        String userName = holder.nameEdit.getText().toString();
                        String phoneMum = holder.mobileEdit.getText().toString();
                        // The field values are passed in the constructor's order (number, id,
                        // name, phone). Validation itself checks number, phone, id, then name.
                        if (validateBankCard(cardNum, idCardNum, userName, phoneMum)) {
                            BankCard bankCard = new BankCard(cardNum, idCardNum, userName, phoneMum);
                            // The BankCard travels as the message object; what the Handler's owner
                            // does with what 114 is decided there.
                            handler.obtainMessage(114, bankCard).sendToTarget();
                        }
                    }
                });
                break;
            case typeRechargeCard:
                rechargeCardHolder.commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cardNum = cardHolder.numberEdit.getText().toString();
                        String userPassword = cardHolder.passwordEdit.getText().toString();
                        if (validateRechargeCard(cardNum, userPassword)) {
                            RechangeCard rechangereCard = new RechangeCard(cardNum, userPassword);
                            // The recharge card is sent under what 115 with the card number and
                            // password as entered.
                            handler.obtainMessage(115, rechangereCard).sendToTarget();
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Returning false means the list does not treat child rows as selectable; input happens
        // only through the EditTexts and the commit button.
        return false;
    }

    /**
     * Checks run in a fixed order: card number present, card number matches its pattern, password
     * present, password matches its pattern. The first failure sets the message and the later
     * checks are skipped, so at most one error is posted per press.
     */
    protected boolean validateRechargeCard(String cardNum, String cardPassword) {
        String errorTips = null;
        if (TextUtils.isEmpty(cardNum)) {
            errorTips = StringHelper.decode("");
        } else if (!cardNum.matches(StringHelper.decode(""))) {
            errorTips = StringHelper.decode("");
        } else if (TextUtils.isEmpty(cardPassword)) {
            errorTips = StringHelper.decode("");
        } else if (!cardPassword.matches(StringHelper.decode(""))) {
            errorTips = StringHelper.decode("");
        }
        // errorTips stays null when every check passes, and TextUtils.isEmpty treats null as
        // empty, so success returns true without posting.
        if (!TextUtils.isEmpty(errorTips)) {
            handler.obtainMessage(444, errorTips).sendToTarget();
            return false;
        }
        return true;
    }

    /**
     * Order of checks: card number present and matching, phone present and matching, id number
     * present and matching, then name present. The name has no pattern check. Only the first
     * failing check's message reaches the Handler under what 444.
     */
    protected boolean validateBankCard(String cardNum, String idCardNum, String userName, String phoneMum) {
        String errorTips = null;
        if (TextUtils.isEmpty(cardNum)) {
            errorTips = StringHelper.decode("");
        } else if (!cardNum.matches(StringHelper.decode(""))) {
            errorTips = StringHelper.decode("");
        } else if (TextUtils.isEmpty(phoneMum)) {
            errorTips = StringHelper.decode("");
        } else if (!phoneMum.matches(StringHelper.decode(""))) {
            errorTips = StringHelper.decode("");
        } else if (TextUtils.isEmpty(idCardNum)) {
            errorTips = StringHelper.decode("");
        } else if (!idCardNum.matches(StringHelper.decode(""))) {
            errorTips = StringHelper.decode("");
        } else if (TextUtils.isEmpty(userName)) {
            errorTips = StringHelper.decode("");
        }
        if (!TextUtils.isEmpty(errorTips)) {
            handler.obtainMessage(444, errorTips).sendToTarget();
            return false;
        }
        return true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Caches a header's views so a reused header skips findViewById. The arrow's own tag also
     * stores the expanded mark used in getGroupView.
     */
    class GroupHolder {
        ImageView typeIcon;
        TextView titleText;
        TextView tipsText;
        ImageView arrowImage;
    }

    /**
     * Holds the bank card form fields; the commit listener reads all four EditTexts through it.
     */
    class BankCardHolder {
        Button commitButton;
        EditText numberEdit;
        EditText idEdit;
        EditText nameEdit;
        EditText mobileEdit;
    }

    class RechargeCardHolder {
        Button commitButton;
        EditText numberEdit;
        EditText passwordEdit;
    }

}
