package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.util.LinkedObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers the clear values of the encoded properties of a bean tree (each pair of
 * <code>getAndDecodeX()</code> and <code>setAndEncodeX(String)</code>) while the old key is in
 * force, so that they can be encoded again once the key has changed.
 */
class EncodedPropertiesGatherer {

  private static final String GETTER_PREFIX = "getAndDecode";
  private static final String SETTER_PREFIX = "setAndEncode";

  /**
   * The setters to call again, each with its bean and clear value.
   */
  static class ApplyList {
    private final List beans = new ArrayList();
    private final List setters = new ArrayList();
    private final List values = new ArrayList();

    /**
     * Encodes every gathered value again, with the key now in force.
     */
    void execute() throws WPSyncConfigurationException {
      for (int k = 0; k < beans.size(); k++) {
        invoke((Method)setters.get(k), beans.get(k), new Object[] {values.get(k)});
      }
    }
  }

  /**
   * Decodes every encoded property of the tree under the root, which may be null.
   */
  static ApplyList getListForEncoding(CROMBean root) throws WPSyncConfigurationException {
    final ApplyList list = new ApplyList();
    if (root != null) {
      gather(root, list, new HashSet());
    }
    return list;
  }

  private static void gather(CROMBean bean, ApplyList list, Set visited)
    throws WPSyncConfigurationException {
    if (!visited.add(bean)) {
      return;
    }
    final Method[] methods = bean.getClass().getMethods();
    for (int k = 0; k < methods.length; k++) {
      final String name = methods[k].getName();
      if (!name.startsWith(GETTER_PREFIX) || methods[k].getParameterTypes().length != 0) {
        continue;
      }
      final Method setter;
      try {
        setter = bean.getClass().getMethod(
            SETTER_PREFIX + name.substring(GETTER_PREFIX.length()), new Class[] {String.class});
      }
      catch (NoSuchMethodException e) {
        continue;
      }
      final Object clear = invoke(methods[k], bean, new Object[0]);
      if (clear != null) {
        list.beans.add(bean);
        list.setters.add(setter);
        list.values.add(clear);
      }
    }
    final LinkedObject[] kids = bean.getAllChildren();
    for (int k = 0; k < kids.length; k++) {
      gather((CROMBean)kids[k], list, visited);
    }
  }

  private static Object invoke(Method method, Object bean, Object[] args)
    throws WPSyncConfigurationException {
    try {
      return method.invoke(bean, args);
    }
    catch (Exception e) {
      throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_BEAN_IMPL_2,
          new Object[] {bean.getClass().getName(), method.getName()}, e);
    }
  }
}
