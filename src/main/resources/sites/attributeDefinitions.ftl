<html>
<head><title>Attribute definitions of ${attributeGroupDefinition.name}</title></head>
<body>
<h1>Attribute definitions of ${attributeGroupDefinition.name}</h1>
<ul>
<#list attributeDefinitions as attributeDefinition>
<li><a href="attributeDefinitions/${attributeDefinition.uid}">${attributeDefinition.key}</a> ${attributeDefinition.label!}</li>
</#list>
</ul>
<p>Page ${pager.currentPage} of ${pager.pages}, ${pager.items} in all</p>
</body>
</html>
