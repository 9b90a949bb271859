/*
 * Deep-converts FreeMarker template models into plain Java values. Sequences and collections
 * become ArrayLists, hashes become LinkedHashMaps in the hash's iteration order, and scalars,
 * numbers, dates and booleans become their Java values. Every public entry point goes through
 * unwrapWithEnvironment, which finds the model that stands for null and then recurses through
 * unwrapRecursive. unwrap and unwrapDeprecated return unrecognized model types unchanged, while
 * unwrapStrict throws TemplateModelException for them.
 */
package com.app.core;

import freemarker.core.Configurable;
import freemarker.core.Environment;
import freemarker.ext.util.WrapperTemplateModel;
import freemarker.template.AdapterTemplateModel;
import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateDateModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateHashModelEx2;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelUnwrapper {
   private static final Class OBJECT_CLASS = Object.class;

   public static Object unwrap(TemplateModel model) throws TemplateModelException {
      boolean permissive = true;
      return unwrapWithEnvironment(model, permissive);

   }

   @Deprecated
   public static Object unwrapDeprecated(TemplateModel model) throws TemplateModelException {
      return unwrapWithEnvironment(model, true);
   }

   public static Object unwrapStrict(TemplateModel model) throws TemplateModelException {
      return unwrapWithEnvironment(model, false);
   }

   /**
    * The first test that matches decides, so the order of the tests matters. Adapter and wrapper
    * models return their original Java object before any scalar or hash view is tried. A model
    * that implements both the scalar and number interfaces comes back as its string.
    */
   private static Object unwrapRecursive(TemplateModel model, TemplateModel nullModel, boolean permissive) throws TemplateModelException {
      if (model instanceof AdapterTemplateModel) {
         // Passing Object.class as the hint names no preferred target type.
         return ((AdapterTemplateModel)model).getAdaptedObject(OBJECT_CLASS);
      } else if (model instanceof WrapperTemplateModel) {
         return ((WrapperTemplateModel)model).getWrappedObject();
      } else if (model == nullModel) {
         return null;
      } else if (model instanceof TemplateScalarModel) {
         return ((TemplateScalarModel)model).getAsString();
      } else if (model instanceof TemplateNumberModel) {
         return ((TemplateNumberModel)model).getAsNumber();
      } else if (model instanceof TemplateDateModel) {
         return ((TemplateDateModel)model).getAsDate();
      } else if (model instanceof TemplateBooleanModel) {
         return ((TemplateBooleanModel)model).getAsBoolean();
      } else if (model instanceof TemplateSequenceModel) {
         TemplateSequenceModel sequence = (TemplateSequenceModel)model;
         int size = sequence.size();
         ArrayList list = new ArrayList(size);

         for(int i = 0; i < size; ++i) {
            list.add(unwrapRecursive(sequence.get(i), nullModel, permissive));
         }

         return list;
      } else {
         Object element;
         // Checked after sequences, so a model that is both a sequence and a collection is read by
         // index. A collection is walked once through its iterator.
         if (model instanceof TemplateCollectionModel) {
            TemplateCollectionModel collection = (TemplateCollectionModel)model;
            ArrayList list = new ArrayList();
            TemplateModelIterator iterator = collection.iterator();

            while(iterator.hasNext()) {
               element = unwrapRecursive(iterator.next(), nullModel, permissive);
               list.add(element);
            }

            return list;
         } else if (model instanceof TemplateHashModelEx) {
            TemplateHashModelEx hash = (TemplateHashModelEx)model;
            Map map = new LinkedHashMap();
            // The pair iterator lets keys unwrap to any type. When two keys unwrap to equal
            // values, the later value is kept.
            if (model instanceof TemplateHashModelEx2) {
               TemplateHashModelEx2 hash2 = (TemplateHashModelEx2)model;
               TemplateHashModelEx2.KeyValuePairIterator pairIterator = hash2.keyValuePairIterator();

               while(pairIterator.hasNext()) {
                  TemplateHashModelEx2.KeyValuePair pair = pairIterator.next();
                  Object key = unwrapRecursive(pair.getKey(), nullModel, permissive);
                  Object value = unwrapRecursive(pair.getValue(), nullModel, permissive);
                  map.put(key, value);
               }

               return map;
            } else {
               TemplateModelIterator keyIterator = hash.keys().iterator();

               while(keyIterator.hasNext()) {
                  TemplateModel keyModel = keyIterator.next();
                  element = unwrapRecursive(keyModel, nullModel, permissive);
                  // Without pairs, each key must unwrap to a String, which is then used to look up
                  // its value. Any other key type throws ClassCastException.
                  String key = (String)element;
                  TemplateModel valueModel = hash.get(key);
                  Object value = unwrapRecursive(valueModel, nullModel, permissive);
                  map.put(key, value);
               }

               return map;
            }
         } else if (permissive) {
            return model;
         } else {
            throw new TemplateModelException("Cannot deep-unwrap model of type " + model.getClass().getName());
         }
      }
   }

   private static Object unwrapWithEnvironment(TemplateModel model, boolean permissive) throws TemplateModelException {
      TemplateModel nullModel = null;
      // A current Environment exists only while a template is being processed. Its object wrapper,
      // given null, yields the model that must unwrap to null.
      Configurable configurable = Environment.getCurrentEnvironment();
      if (configurable != null) {
         ObjectWrapper wrapper = configurable.getObjectWrapper();
         if (wrapper != null) {
            nullModel = wrapper.wrap(null);
         }
      }

      return unwrapRecursive(model, nullModel, permissive);
   }
}
