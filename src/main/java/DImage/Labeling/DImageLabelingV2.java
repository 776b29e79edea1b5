package DImage.Labeling;

// only declared as a field type by the first-commit plugins that no longer run
public class DImageLabelingV2 {
}
