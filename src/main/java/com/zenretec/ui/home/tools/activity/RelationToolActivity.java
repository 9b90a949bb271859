package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kinship calculator: the user builds a chain such as "my father's mother" with the relation
 * buttons and the page names that relative (奶奶).
 */
public class RelationToolActivity extends ImmersiveActivity {
    /** Button labels and the code each adds to the chain. */
    private static final String[][] RELATIONS = {{"父", "f"}, {"母", "m"}, {"哥", "xb"}, {"弟", "yb"}, {"姐", "xs"},
            {"妹", "ys"}, {"夫", "h"}, {"妻", "w"}, {"子", "s"}, {"女", "d"}};
    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        String[] table = {"f", "爸爸", "m", "妈妈", "xb", "哥哥", "yb", "弟弟", "xs", "姐姐", "ys", "妹妹", "h", "老公",
                "w", "老婆", "s", "儿子", "d", "女儿", "f.f", "爷爷", "f.m", "奶奶", "m.f", "外公", "m.m", "外婆",
                "f.xb", "伯父", "f.yb", "叔叔", "f.xs", "姑妈", "f.ys", "姑妈", "m.xb", "舅舅", "m.yb", "舅舅",
                "m.xs", "姨妈", "m.ys", "姨妈", "xb.w", "嫂子", "yb.w", "弟媳", "xs.h", "姐夫", "ys.h", "妹夫",
                "s.w", "儿媳", "d.h", "女婿", "s.s", "孙子", "s.d", "孙女", "d.s", "外孙", "d.d", "外孙女",
                "h.f", "公公", "h.m", "婆婆", "w.f", "岳父", "w.m", "岳母", "h.xb", "大伯子", "h.yb", "小叔子",
                "h.xs", "大姑子", "h.ys", "小姑子", "w.xb", "大舅子", "w.yb", "小舅子", "w.xs", "大姨子",
                "w.ys", "小姨子", "xb.s", "侄子", "yb.s", "侄子", "xb.d", "侄女", "yb.d", "侄女", "xs.s", "外甥",
                "ys.s", "外甥", "xs.d", "外甥女", "ys.d", "外甥女", "f.f.f", "曾祖父", "f.f.m", "曾祖母",
                "f.xb.w", "伯母", "f.yb.w", "婶婶", "f.xs.h", "姑父", "f.ys.h", "姑父", "m.xb.w", "舅妈",
                "m.yb.w", "舅妈", "m.xs.h", "姨父", "m.ys.h", "姨父", "s.s.s", "曾孙", "s.s.d", "曾孙女"};
        for (int i = 0; i < table.length; i += 2) {
            TITLES.put(table[i], table[i + 1]);
        }
    }

    private final List<String> chain = new ArrayList<>();
    private final StringBuilder chainText = new StringBuilder();
    private TextView chainView;
    private TextView resultView;

    public static void start() {
        Intent intent = new Intent(AppContextHolder.getContext(), RelationToolActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * Names the relative the chain of codes leads to, or null when the table does not know it.
     * Steps that lead back to a known person are shortened first: the father's wife is the mother,
     * a sibling's parent is one's own parent.
     */
    public static String calculate(List<String> codes) {
        List<String> path = new ArrayList<>();
        for (String code : codes) {
            String last = path.isEmpty() ? "" : path.get(path.size() - 1);
            if ("f".equals(last) && "w".equals(code)) {
                path.set(path.size() - 1, "m");
            } else if ("m".equals(last) && "h".equals(code)) {
                path.set(path.size() - 1, "f");
            } else if (last.length() == 2 && ("f".equals(code) || "m".equals(code))) {
                path.set(path.size() - 1, code);
            } else {
                path.add(code);
            }
        }
        return path.isEmpty() ? "我" : TITLES.get(String.join(".", path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_relation);
        chainView = findViewById(R.id.tv_relation_chain);
        resultView = findViewById(R.id.tv_relation_result);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_relation_clear).setOnClickListener(v -> {
            chain.clear();
            chainText.setLength(0);
            show();
        });
        LinearLayout buttons = findViewById(R.id.ll_relation_buttons);
        for (String[] relation : RELATIONS) {
            Button button = new Button(this);
            button.setText(relation[0]);
            button.setOnClickListener(v -> {
                chain.add(relation[1]);
                chainText.append("的").append(relation[0]);
                show();
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        show();
    }

    private void show() {
        chainView.setText("我" + chainText);
        String title = calculate(chain);
        resultView.setText(title == null ? "关系太远了，算不出来" : title);
    }
}
