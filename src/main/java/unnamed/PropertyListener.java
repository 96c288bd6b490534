/*
 * Callback that receives a property key and its new style value.
 */
package unnamed;

public interface PropertyListener {
  void onPropertyChanged(final String key, final ListItemStyle value);
}
