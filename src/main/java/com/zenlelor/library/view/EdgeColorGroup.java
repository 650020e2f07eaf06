/*
 * Shows a row of edge-lighting preset swatches under four group tabs, reusing the same
 * EdgeColorView children for whichever group is chosen. A tab click calls selectGroup, which
 * reloads every child's colors and group number from EdgeColorPresets and re-marks the stored
 * preset. A swatch click comes back through onEdgeColorSelected, which saves the flat index (8 ×
 * group + position) in EqualizerPreference and applies it. updateSelection picks the starting tab
 * from that saved index, so preference and views stay in step.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.equalizer.EqualizerPreference;

import lighting.EdgeColorPresets;

import music.equalizer.volume.sound.booster.R;

/**
 * 彩虹边灯颜色组
 */
public class EdgeColorGroup extends LinearLayout implements View.OnClickListener, EdgeColorView.OnEdgeColorViewClickListener
{
    private ConstraintLayout groupLayout;
    private TextView        colorGroup1Text;
    private TextView        colorGroup2Text;
    private TextView        colorGroup3Text;
    private TextView        colorGroup4Text;

    public EdgeColorGroup(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EdgeColorGroup(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(Context context)
    {
        inflate(context, R.layout.layout_edge_preset_color, this);
        findViewById(R.id.color_group1).setOnClickListener(this);
        findViewById(R.id.color_group2).setOnClickListener(this);
        findViewById(R.id.color_group3).setOnClickListener(this);
        findViewById(R.id.color_group4).setOnClickListener(this);

        colorGroup1Text = findViewById(R.id.color_group1_text);
        colorGroup2Text = findViewById(R.id.color_group2_text);
        colorGroup3Text = findViewById(R.id.color_group3_text);
        colorGroup4Text = findViewById(R.id.color_group4_text);

        groupLayout = findViewById(R.id.group_layout);
        // Every child of the group layout is cast to EdgeColorView. Its child index becomes its
        // position, which is later combined with the group number into the saved index.
        for (int i = 0; i < groupLayout.getChildCount(); i++)
        {
            ((EdgeColorView) groupLayout.getChildAt(i)).setPosition(i);
            ((EdgeColorView) groupLayout.getChildAt(i)).setOnEdgeColorViewClickListener(this);
        }
        // With false, the tab follows the saved index only when preset colors are enabled;
        // otherwise the first group is shown.
        updateSelection(false);
    }

    @Override
    public void onEdgeColorSelected(View v, int[] edgeColors, int position, int groupNum)
    {
        // A swatch with null or empty colors is ignored, so the preference is not changed.
        if (edgeColors != null && edgeColors.length != 0)
        {
            // Clearing all children before selecting the clicked one keeps at most one swatch
            // highlighted.
            for (int i = 0; i < groupLayout.getChildCount(); i++)
            {
                groupLayout.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
            EqualizerPreference.getInstance().setEdgePresetColorEnabled(true);
            // Example: group 2, position 3 gives 8 × 2 + 3 = 19, and updateSelection maps 19 / 8 =
            // 2 back to the third tab.
            EqualizerPreference.getInstance().setEdgePresetColorIndex(8 * groupNum + position);
            EdgeColorPresets.getInstance().applyPresetColor();
        }
    }

    public void updateSelection(boolean initSelect)
    {
        int     groupNum;
        TextView groupTextView;

        // initSelect forces the saved index to be used even while preset colors are disabled.
        if (EqualizerPreference.getInstance().isEdgePresetColorEnabled() || initSelect)
        {
            // each group holds 8 preset colors
            groupNum = EqualizerPreference.getInstance().getEdgePresetColorIndex() / 8;
            if (groupNum == 0)
            {
                groupTextView = colorGroup1Text;
            }
            else
            {
                if (groupNum == 1)
                {
                    groupTextView = colorGroup2Text;
                }
                else
                {
                    if (groupNum == 2)
                    {
                        groupTextView = colorGroup3Text;

                    }
                    else
                    {
                        // Any quotient of 3 or more lands on the fourth tab's label.
                        groupTextView = colorGroup4Text;
                    }
                }
            }
        }
        else
        {
            // When presets are off and no initial selection is forced, the first group is shown.
            groupNum = 0;
            groupTextView = colorGroup1Text;
        }
        selectGroup(groupNum, groupTextView);
    }

    public void selectGroup(int groupNum, View textView)
    {
        colorGroup1Text.setSelected(false);
        colorGroup2Text.setSelected(false);
        colorGroup3Text.setSelected(false);
        colorGroup4Text.setSelected(false);
        textView.setSelected(true);

        // The group must supply at least one color array per child, since each child i reads
        // colorGroup[i].
        int[][] colorGroup = EdgeColorPresets.getInstance().getColorGroup(groupNum);
        boolean enable = EqualizerPreference.getInstance().isEdgePresetColorEnabled();
        int selectedIndex = EqualizerPreference.getInstance().getEdgePresetColorIndex();
        for (int i = 0; i < groupLayout.getChildCount(); i++)
        {
            ((EdgeColorView) groupLayout.getChildAt(i)).setGroupNum(groupNum);
            ((EdgeColorView) groupLayout.getChildAt(i)).setEdgeColors(colorGroup[i]);
            // A swatch is highlighted only if presets are enabled and its flat index matches the
            // saved one, so switching tabs shows no highlight on groups that do not hold the saved
            // preset.
            groupLayout.getChildAt(i).setSelected(enable && (selectedIndex == (8 * groupNum + i)));
        }
    }

    @Override
    public void onClick(View v)
    {
        TextView textView;
        int      groupNum;
        switch (v.getId())
        {
            case R.id.color_group1:
                textView = colorGroup1Text;
                groupNum = 0;
                break;
            case R.id.color_group2:
                textView = colorGroup2Text;
                groupNum = 1;
                break;
            case R.id.color_group3:
                textView = colorGroup3Text;
                groupNum = 2;
                break;
            case R.id.color_group4:
                textView = colorGroup4Text;
                groupNum = 3;
                break;
            // Clicks from views other than the four tab ids change nothing.
            default:
                return;
        }
        selectGroup(groupNum, textView);
    }
}
