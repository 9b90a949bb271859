/*
 * Abstract base that ties a template configuration factory to a single FreeMarker Configuration
 * and lets subclasses return a TemplateConfiguration for each template name and source.
 */
package com.app.core;

import freemarker.cache.TemplateConfigurationFactoryException;
import freemarker.template.Configuration;

import java.io.IOException;

/**
 * 模板解析配置的创建工厂
 *
 */
public abstract class TemplateConfigurationBinder {
    /**
     * Null until the first bindConfiguration call, so getConfiguration returns null before then.
     */
    private Configuration configuration;
    
    public Configuration getConfiguration() {
        return configuration;
    }
    
    /**
     * 将本类绑定到给定的配置上；首次绑定时会调用 {@link #onConfigurationBound(Configuration)}。
     * 再次绑定到同一个配置时不做任何事。
     *
     * @param configuration main配置参数
     * @throws IllegalStateException 如果本类已经绑定到另一个配置参数上
     */
    public final void bindConfiguration(Configuration configuration) {
        // Binding null while unbound stores null and still calls onConfigurationBound with null,
        // and the next call is then handled as a first bind again.
        if (this.configuration != null) {
            if (configuration != this.configuration) {
                throw new IllegalStateException(
                        "The TemplateConfigurationFactory is already bound to another Configuration");
            }
        } else {
            this.configuration = configuration;
            onConfigurationBound(configuration);
        }
    }
    
    /**
     * 这个方法将在{@link #bindConfiguration(Configuration)}首次绑定配置后调用，目的是让实现类还能扩展接口。
     */
    protected abstract void onConfigurationBound(Configuration configuration);
    
    /**
     * 返回给定模板名和模板源对应的模板配置。
     * 
     * @param name 模板名
     * @param sourceOrNull 模板源，可能为null
     */
    public abstract freemarker.core.TemplateConfiguration getTemplateConfiguration(String name, Object sourceOrNull)
            throws IOException, TemplateConfigurationFactoryException;
}
