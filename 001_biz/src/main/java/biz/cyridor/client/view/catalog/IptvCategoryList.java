/*
 * Turns a click on a category button into an IPTV category selection: a button holding a category
 * type selects that type, and one holding a tag selects CUSTOM with the tag's id.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.event.IptvCategorySelectEvent;
import biz.cyridor.client.view.MyButton;

import java.awt.event.ActionEvent;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class IptvCategoryList extends CategoryList {

	@Override
	public void actionPerformed(ActionEvent e) {
		MyButton myButton = (MyButton) e.getSource();
		Object data = myButton.getData();
		if (data instanceof CategoryTypeEnum) {
			final CategoryTypeEnum categoryTypeEnum = (CategoryTypeEnum) data;
			// Built-in types carry no id.
			eventDispatcher.fireEvent(new IptvCategorySelectEvent(this, categoryTypeEnum, null));
		} else if (data instanceof Tag) {
			Tag tag = (Tag) data;
			TagValue tagValue = tag.getTagValue();
			// A tag without a value is identified by its catalog id, otherwise by the value's id.
			Long id = tagValue == null ? tag.getCatalogId() : tagValue.getId();
			
			eventDispatcher.fireEvent(new IptvCategorySelectEvent(this, CategoryTypeEnum.CUSTOM, id));	
		}
	}
}
