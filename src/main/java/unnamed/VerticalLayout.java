package unnamed;

/*
	VerticalLayout stacks its children along the y-axis, centring each one
	horizontally; the width is that of the widest child and the height is the
	total height of its children, both including padding.
*/
public final class VerticalLayout extends Layout
{
	/**
	 * Each child keeps its size and is centred on panelWidth/2 plus side 1 padding, e.g.
	 * 100/2+4-30/2 = 39. y stacks each child's side 0 padding, height and side 2 padding.
	 */
	public final void layoutContainer(final LayoutContainer panel)
	{
		final int childCount=panel.getChildCount();
		
		final ListItemStyle parentPadding=panel.getStyle();

		final int panelWidth=panel.getWidth();
		
		// Center children horizontally
		int panelCenter=(panelWidth / 2)+parentPadding.getPadding(false, 1);
		
		int dy=parentPadding.getPadding(false, 0);
		
		for (int i=0; i!=childCount; i++)
		{
			final BaseElement 
			 e=panel.getChild(i),
			 child2=e;
			 
			final Size childSize=e.getSize();
			
			child2.setSize(childSize);
			child2.setX(panelCenter-(childSize.getWidth() / 2));
			
			final ListItemStyle childPadding=e.getStyle();
			
			dy+=childPadding.getPadding(false, 0);
			e.setY(dy);
			
			dy+=(childSize.getHeight()+childPadding.getPadding(false, 2));
		}
	}
	
	/**
	 * Width is the widest child plus its own and the panel's side 1 and 3 padding. An empty panel
	 * yields padding only.
	 */
	public final Size getPreferredSize(final LayoutContainer panel)
	{
		final int childCount=panel.getChildCount();
		
		final ListItemStyle pad=panel.getStyle();
		final int horizontalPadding=pad.getPadding(false, 3)+pad.getPadding(false, 1);
		int width=horizontalPadding;
		int height=pad.getPadding(false, 0)+pad.getPadding(false, 2),e;

		for (int i=0; i!=childCount; i++)
		{
			final BaseElement child2=panel.getChild(i);
			final Size childSize=child2.getSize();
			final ListItemStyle childPadding=child2.getStyle();
			
			e = childSize.getWidth()+horizontalPadding+childPadding.getPadding(false, 3)+childPadding.getPadding(false, 1);
			
			if (e > width)
			 width=e;
			 
			e=childPadding.getPadding(false, 0)+childSize.getHeight()+childPadding.getPadding(false, 2);

			height+=e;
		}
		
		return new Size(width, height);
	}
}
