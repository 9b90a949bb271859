package com.app.core;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.listener.RequestListener2;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.concurrent.ThreadSafe;
import com.facebook.imagepipeline.producers.SettableProducerContext;

/**
 * It is a DataSource that is created using a producer.
 *
 * 内部只是执行了 ProducerToDataSourceAdapter 的构造器，对 ProducerToDataSourceAdapter 的再封装
 */
@Nullsafe(Nullsafe.Mode.STRICT)
@ThreadSafe
public class ProducerDataSource<T> extends ProducerToDataSourceAdapter<T> {
    /**
     * Private, so instances come only through create, which exposes just the DataSource type.
     */
    private ProducerDataSource(
            Producer<T> producer,
            SettableProducerContext settableProducerContext,
            RequestListener2 defaultRequestListener) {
        super(producer, settableProducerContext, defaultRequestListener);
    }

    /**
     * Creates a ProducerDataSource for the given producer and producer context.
     *
     * @param producer the producer to create DataSource for
     * @param settableProducerContext producer context for that producer
     * @param defaultRequestListener the request listener passed to the data source
     */
    public static <T> DataSource<T> create(
            Producer<T> producer,
            SettableProducerContext settableProducerContext,
            RequestListener2 defaultRequestListener) {
        // Callers receive the DataSource interface, so they do not depend on this class or on the
        // adapter's extra members.
        return new ProducerDataSource<T>(
                producer,
                settableProducerContext,
                defaultRequestListener);
    }
}
