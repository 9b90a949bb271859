package com.app.core;

import static org.junit.Assert.assertEquals;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class ScriptTemplateTest {

    @Test
    public void xhtmlFormatEscapesValuesButNotMarkup() throws Exception {
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_28);
        cfg.setOutputFormat(XhtmlOutputFormat.INSTANCE2);
        Template template = new Template("t", new StringReader("${x} ${x?no_esc}"), cfg);
        StringWriter out = new StringWriter();
        template.process(Collections.singletonMap("x", "<a&b>"), out);
        assertEquals("&lt;a&amp;b&gt; <a&b>", out.toString());
    }

    @Test
    public void rhinoObjectsAreReadAndCalledFromTemplates() throws Exception {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            Object o = cx.evaluateString(scope, "({name: 'x', twice: function (n) { return n * 2; }})", "t", 1, null);
            Configuration cfg = new Configuration(Configuration.VERSION_2_3_28);
            cfg.setObjectWrapper(new ScriptableAwareModelWrapper());
            Template template = new Template("t", new StringReader("${o.name} ${o.twice(21)} ${o.missing!'none'}"), cfg);
            StringWriter out = new StringWriter();
            template.process(Collections.singletonMap("o", o), out);
            assertEquals("x 42 none", out.toString());
        } finally {
            Context.exit();
        }
    }
}
