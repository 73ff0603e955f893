package unnamed;

import java.awt.Component;

/** A plain component that serves as the image observer and media-tracker owner for image loading. */
public class ZeroGComponent extends Component {
}
