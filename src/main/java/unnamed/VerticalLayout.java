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
	public final void layoutChildren(final Panel panel)
	{
		final int childCount=panel.getChildCount();
		
		final Insets parentPadding=panel.getStyle();

		final int panelWidth=panel.getWidth();
		
		// Center children horizontally
		int panelCenter=(panelWidth / 2)+parentPadding.getSide(1);
		
		int dy=parentPadding.getSide(0);
		
		for (int i=0; i!=childCount; i++)
		{
			final BaseElement 
			 e=panel.getChild(i),
			 child2=e;
			 
			final Size childSize=e.getSize();
			
			child2.setSize(childSize);
			child2.setX(panelCenter-(childSize.getWidth() / 2));
			
			final Insets childPadding=e.getStyle();
			
			dy+=childPadding.getSide(0);
			e.setY(dy);
			
			dy+=(childSize.getHeight()+childPadding.getSide(2));
		}
	}
	
	/**
	 * Width is the widest child plus its own and the panel's side 1 and 3 padding. An empty panel
	 * yields padding only.
	 */
	public final Size computeSize(final Panel panel)
	{
		final int childCount=panel.getChildCount();
		
		final Insets pad=panel.getStyle();
		final int horizontalPadding=pad.getSide(3)+pad.getSide(1);
		int width=horizontalPadding;
		int height=pad.getSide(0)+pad.getSide(2),e;

		for (int i=0; i!=childCount; i++)
		{
			final BaseElement child2=panel.getChild(i);
			final Size childSize=child2.getSize();
			final Insets childPadding=child2.getStyle();
			
			e = childSize.getWidth()+horizontalPadding+childPadding.getSide(3)+childPadding.getSide(1);
			
			if (e > width)
			 width=e;
			 
			e=childPadding.getSide(0)+childSize.getHeight()+childPadding.getSide(2);

			height+=e;
		}
		
		return new Size(width, height);
	}
}
