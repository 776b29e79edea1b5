package DImage.Labeling;

// only declared as a field type, by plugins that no longer run
public class DImageLabelingV2 {
}
