<html>
<head><title>Attribute group definitions of ${environment.name}</title></head>
<body>
<h1>Attribute group definitions of ${environment.name}</h1>
<ul>
<#list attributeGroupDefinitions as attributeGroupDefinition>
<li><a href="attributeGroupDefinitions/${attributeGroupDefinition.uid}">${attributeGroupDefinition.name}</a> (${attributeGroupDefinition.keys})</li>
</#list>
</ul>
<p>Page ${pager.currentPage} of ${pager.pages}, ${pager.items} in all</p>
</body>
</html>
